/*
 * Keeps the audio player's shared state in one singleton as state flows that screens and the
 * playback service read and write: player state, playback state, playlist, and timeline position
 * and duration. Seek, next and previous are not state but one-off commands, so they go out on a
 * separate action flow. Playlist changes are emitted as new playlist values rather than by editing
 * the one already held. Calling hold with no argument returns every flow except the action flow to
 * its starting value.
 */
package com.lantera.amimobilemodule.tool_audioplayer.handler

import android.content.Context
import com.lantera.amimobilemodule.basics_common.commons.common.PublisherFlow
import com.lantera.amimobilemodule.basics_common.commons.extensions.coroutine.notNull
import com.lantera.amimobilemodule.basics_common.commons.extensions.subListSafe
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.PlaybackState
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.PlayerAction
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.PlayerState
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.Playlist
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.Track
import com.lantera.amimobilemodule.tool_audioplayer.service.AudioPlayerService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

object AudioPlayerHandler {
    private val mutablePlayerStateFlow = MutableStateFlow<PlayerState>(PlayerState.Hold)
    private val mutablePlaybackStateFlow = MutableStateFlow<PlaybackState>(PlaybackState.Buffering)
    private val mutablePlaylistStateFlow = MutableStateFlow<Playlist?>(null)
    private val mutablePlayerTimelineCurrentFlow = MutableStateFlow<Long>(0)
    private val mutablePlayerTimelineDurationFlow = MutableStateFlow<Long>(0)
    /**
     * Actions are published as events rather than stored, so a command is not kept as a current
     * value the way the state flows keep theirs.
     */
    private val playerAction =
        PublisherFlow<PlayerAction>()

    val playerStateFlow: StateFlow<PlayerState> = mutablePlayerStateFlow
    val playListStateFlow: StateFlow<Playlist?> = mutablePlaylistStateFlow
    val playbackStateFlow: StateFlow<PlaybackState> = mutablePlaybackStateFlow
    val currentPlayerState get() = mutablePlayerStateFlow.value
    val playerTimelineDurationFlow: StateFlow<Long> = mutablePlayerTimelineDurationFlow
    val playerTimelineCurrentFlow: StateFlow<Long> = mutablePlayerTimelineCurrentFlow
    val playerActionFlow: Flow<PlayerAction> = playerAction
    /**
     * Each access builds a new flow that looks up the track flagged isCurrent every time the
     * playlist changes.
     */
    val currentTrackFlow get() = playListStateFlow.map { it?.list?.firstOrNull { track -> track.isCurrent } }.notNull()

    /**
     * Gives -1 when there is no playlist or no track is flagged; with three tracks and the second
     * flagged it gives 1.
     */
    val currentPlaylistIndex get() = mutablePlaylistStateFlow.value?.list?.indexOfFirst { it.isCurrent } ?: -1
    val currentPlaylistTrack get() = mutablePlaylistStateFlow.value?.list?.firstOrNull { it.isCurrent }

    fun startAudioService(context: Context) {
        AudioPlayerService.start(context)
    }

    fun play(context: Context?) {
        // With a null context only the state changes and no service is started.
        context?.let { startAudioService(it) }
        mutablePlayerStateFlow.tryEmit(PlayerState.Play)
    }

    fun pause() {
        mutablePlayerStateFlow.tryEmit(PlayerState.Pause)
        // Pausing also puts the playback state back to Buffering.
        setPlaybackState(PlaybackState.Buffering)
    }

    fun hold(onlyIfNoCurrentPlayable: Boolean = false) {
        // With the flag set, a playlist that still has a current track is left alone; otherwise
        // the playlist and timeline are reset.
        if (onlyIfNoCurrentPlayable && currentPlaylistTrack != null) return
        mutablePlayerStateFlow.tryEmit(PlayerState.Hold)

        setPlaybackState(PlaybackState.Buffering)
        mutablePlaylistStateFlow.tryEmit(null)
        mutablePlayerTimelineCurrentFlow.tryEmit(0)
        mutablePlayerTimelineDurationFlow.tryEmit(0)
    }

    fun isPlaying(): Boolean {
        return currentPlayerState == PlayerState.Play
    }

    fun setCurrentTrack(track: Track) {
        // Does nothing while no playlist is set.
        mutablePlaylistStateFlow.value?.let { oldPlaylist ->
            val newList =
                oldPlaylist.list.map { it.copy() }.toMutableList()
            if (newList.isEmpty()) {
                track.isCurrent = true
                newList.add(track)
            } else {
                // Matching uses equality: with a list of A and B, passing B leaves only B flagged.
                if (newList.contains(track)) {
                    newList.forEach { track2 -> track2.isCurrent = track2 == track }
                } else {
                    // A track not in the list is appended at the end as the only current one.
                    newList.forEach { track2 -> track2.isCurrent = false }
                    track.isCurrent = true
                    newList.add(track)
                }
            }
            mutablePlaylistStateFlow.tryEmit(oldPlaylist.copy(list = newList))
        }
    }

    fun setCurrentTrack(index: Int) {
        mutablePlaylistStateFlow.value?.let { oldPlaylist ->
            oldPlaylist.list.getOrNull(index)?.let { track ->
                setCurrentTrack(track)
            }
        }
    }

    fun setPlaylist(playlist: Playlist) {
        // The flags are fixed on the given playlist's own tracks before it is emitted.
        normalizePlaylist(playlist)
        mutablePlaylistStateFlow.tryEmit(playlist)
    }

    fun setPlaybackSeek(millis: Long) {
        playerAction.tryEmit(PlayerAction.Seek(millis))
    }

    fun next() {
        playerAction.tryEmit(PlayerAction.Next)
    }

    fun previous() {
        playerAction.tryEmit(PlayerAction.Previous)
    }

    fun setPlaybackState(playbackState: PlaybackState) {
        mutablePlaybackStateFlow.tryEmit(playbackState)
    }

    fun setPlayerTimelineDuration(duration: Long) {
        mutablePlayerTimelineDurationFlow.tryEmit(duration)
    }

    fun setPlayerTimelineCurrent(current: Long) {
        mutablePlayerTimelineCurrentFlow.tryEmit(current)
    }

    // Makes sure exactly one track is marked as current: the first one if none is,
    // otherwise only the first of those already marked.
    private fun normalizePlaylist(playlist: Playlist) {
        val list = playlist.list
        if (list.none { it.isCurrent }) {
            list.firstOrNull()?.apply {
                isCurrent = true
            }
        } else {
            val duplicates = list.filter { it.isCurrent }.subListSafe(1)
            duplicates.forEach {
                it.isCurrent = false
            }
        }
    }
}
