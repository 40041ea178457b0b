/*
 * Declares the contract for a playlist-based audio player. It covers transport and playlist
 * commands and repeat, shuffle and equalizer settings. It also exposes read-only state such as the
 * current track, its position and the media session token. A nested Listener lets the player
 * report state changes, errors, focus loss, the end of the playlist and playback-time analytics.
 */
package com.lantera.amimobilemodule.tool_audioplayer.service

import android.support.v4.media.session.MediaSessionCompat
import com.google.android.exoplayer2.ExoPlayer
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.PlaybackState
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.Playlist
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.Quality
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.Track
import com.lantera.amimobilemodule.tool_audioplayer.repository.model.EqualizerSettings

interface IAudioPlayer {
    fun next()
    fun pause()
    fun play()
    fun previous()
    /**
     * The position is in milliseconds, the same unit as currentTrackMillis.
     */
    fun seek(millis: Long)
    fun setPlaylist(playlist: Playlist, quality: Quality)
    fun setTrack(index: Int)
    fun clearPlaylist()
    fun setRepeatEnabled(isEnabled: Boolean)
    fun setShuffleEnabled(isEnabled: Boolean)
    fun setEqualizer(isEnabled: Boolean, equalizerSettings: EqualizerSettings)
    fun hold()
    /**
     * Exposes the media session token so that media controllers and notifications can connect to
     * the session.
     */
    val token: MediaSessionCompat.Token
    val exoPlayer: ExoPlayer
    val currentTrack: Track?
    val currentPlaylist: Playlist?
    val currentTrackIndex: Int
    val currentTrackDuration: Long
    val currentTrackMillis: Long
    fun isHold(): Boolean
    val currentSource: String?

    interface Listener {
        fun onPlaybackStateChanged(playbackState: PlaybackState)
        fun onDurationChanged(duration: Long)
        fun onTrackChanged(index: Int)
        fun onSeek(newPosition: Long)
        fun onError()
        fun onFocusLoss()
        fun onPlaylistEnd()
        fun onPlaybackTimeAnalytics(source: String, track: Track, playbackTimeInSeconds: Long)
    }
}
