/*
 * Wraps one ExoPlayer for playlist playback. The player gets an HTTP source that follows
 * cross-protocol redirects, a media session, and Equalizer and BassBoost effects bound to its
 * audio session. Control methods call the player directly. A Player.Listener turns state, seek,
 * focus-loss, error and track events into IAudioPlayer.Listener callbacks. An analytics listener
 * times each playing stretch per track and reports whole seconds. setPlaylist sets playlist and
 * quality together and clearPlaylist clears them together; hold releases the player, effects and
 * session and marks the instance held.
 */
package com.lantera.amimobilemodule.tool_audioplayer.service

import android.content.Context
import android.media.audiofx.BassBoost
import android.media.audiofx.Equalizer
import android.support.v4.media.session.MediaSessionCompat

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.lantera.amimobilemodule.basics_common.commons.utils.logs.TimberShared
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.PlaybackState
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.Playlist
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.Quality
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.Track
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.currentIndex
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.toMediaItems
import com.lantera.amimobilemodule.tool_audioplayer.repository.model.EqualizerSettings

import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * Each instance owns its player, session and effects, and hold is the only method here that
 * releases them.
 */
class AudioPlayer(context: Context, private val listener: IAudioPlayer.Listener) : IAudioPlayer {

	private var playlist: Playlist? = null
	private var quality: Quality? = null
	/**
	 * Created lazily on first access, which happens while the player below is built, so the
	 * session exists before any control method runs.
	 */
	private val mediaSession by lazy { MediaSessionCompat(context, this::class.java.simpleName) }
	/**
	 * Both effects stay null when audioComponent is null at construction; every use goes through
	 * ?. so a missing effect is skipped.
	 */
	private var equalizer: Equalizer? = null
	private var bassBoost: BassBoost? = null
	/**
	 * Set only by hold; nothing here resets it to false.
	 */
	private var _isHold: Boolean = false

	private val player = SimpleExoPlayer.Builder(context)
		.apply {
			// The HTTP factory allows redirects between http and https, so track URLs that
			// redirect across protocols still load.
			setMediaSourceFactory(
				DefaultMediaSourceFactory(
					DefaultDataSourceFactory(
						context,
						DefaultHttpDataSource
							.Factory()
							.setAllowCrossProtocolRedirects(true)
					)
				)
			)
		}
		.build()
		.apply {
			// Prepared once here; setPlaylist later only swaps media items and never calls prepare
			// again.
			prepare()
			Timber.i("Player --> init")

			MediaSessionConnector(mediaSession).setPlayer(this)

			// Passing true lets ExoPlayer manage audio focus, which is what produces the
			// focus-loss reason checked in onPlayWhenReadyChanged.
			setAudioAttributes(
				AudioAttributes
					.Builder()
					.setUsage(C.USAGE_MEDIA)
					.setContentType(C.CONTENT_TYPE_MUSIC)
					.build(),
				true
			)

			addListener(object : Player.Listener {

				override fun onPlaybackStateChanged(playbackState: Int) {
					super.onPlaybackStateChanged(playbackState)
					when (playbackState) {
						Player.STATE_BUFFERING -> {
							Timber.d("Track --> buffering")
							listener.onPlaybackStateChanged(PlaybackState.Buffering)
						}
						Player.STATE_ENDED -> {
							Timber.d("Playlist --> end")
							listener.onPlaylistEnd()
						}
						// IDLE is mapped to Buffering as well, so the listener never receives a
						// separate idle state.
						Player.STATE_IDLE -> listener.onPlaybackStateChanged(PlaybackState.Buffering)
						Player.STATE_READY -> {
							Timber.d("Track --> ready")
							listener.onPlaybackStateChanged(PlaybackState.Ready)
						}
					}
				}

				override fun onPositionDiscontinuity(
					oldPosition: Player.PositionInfo,
					newPosition: Player.PositionInfo,
					reason: Int
				) {
					super.onPositionDiscontinuity(oldPosition, newPosition, reason)
					// Every discontinuity is forwarded whatever its reason, so automatic moves to
					// the next item also arrive as onSeek with the new position.
					listener.onSeek(newPosition.positionMs)
				}

				override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
					super.onPlayWhenReadyChanged(playWhenReady, reason)
					if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS) {
						listener.onFocusLoss()
					}
				}

				override fun onPlayerError(error: PlaybackException) {
					super.onPlayerError(error)
					listener.onError()
					// Source, title and URL are read before clearPlaylist below wipes the playlist
					// and media items.
					val source = currentSource
					val title = currentTrack?.title
					// runCatching turns an index outside the current item list into a null url
					// instead of an exception.
					val url = kotlin
						.runCatching { getMediaItemAt(currentTrackIndex).playbackProperties?.uri }
						.getOrNull()
					val errorCode = error.errorCode

					TimberShared.e("Track --> error - source: $source - title: $title - errorCode: $errorCode")
					Timber.d("Track --> error - source: $source - title: $title - errorCode: $errorCode - url: $url")
					// Drops the items and nulls playlist and quality, so setPlaylist must run
					// again before anything can play after an error.
					clearPlaylist()
				}

				override fun onTracksChanged(tracks: Tracks) {
					super.onTracksChanged(tracks)
					listener.onTrackChanged(currentPeriodIndex)
					Timber.i("Track --> $currentPeriodIndex")

					// Duration is C.TIME_UNSET, a negative value, while unknown; it is forwarded
					// unchanged, and the check below only gates the log.
					listener.onDurationChanged(duration)
					currentPlaylist?.let {
						if (!it.isLiveStream) {
							if (duration >= 0L) {
								Timber.i("Track --> duration: $duration")
							}
						}
					}
				}
			})

			addAnalyticsListener(object : AnalyticsListener {

				// Wall-clock start of the open playing stretch in millis; 0 means no stretch is
				// open.
				private var time = 0L
				private var track: Track? = null
				private var source: String? = null

				override fun onIsPlayingChanged(eventTime: AnalyticsListener.EventTime, isPlaying: Boolean) {
					super.onIsPlayingChanged(eventTime, isPlaying)
					// With no current track or source, nothing starts or stops, so an open stretch
					// stays open until a later event.
					val track = currentTrack ?: return
					val source = currentSource ?: return
					if (isPlaying) {
						Timber.i("Player --> play")
						startTracking(track, source)
						return
					}
					Timber.i("Player --> pause")
					if (this.time != 0L) {
						stopTracking()
					}
				}

				override fun onTracksChanged(eventTime: AnalyticsListener.EventTime, tracks: Tracks) {
					super.onTracksChanged(eventTime, tracks)
					val track = currentTrack ?: return
					val source = currentSource ?: return
					// Only a switch to a different track id while a stretch is open splits it.
					// Example: A starts playing at 10000 ms and B takes over at 73500 ms; A is
					// reported with 63 seconds and a new stretch starts for B.
					if (this.time == 0L) return
					if (this.track?.id == null) return
					if (track.id == this.track?.id) return

					stopTracking()
					startTracking(track, source)
				}

				private fun startTracking(track: Track, source: String) {
					this.time = System.currentTimeMillis()
					this.track = track
					this.source = source
				}

				private fun stopTracking() {
					// toSeconds truncates, so 63500 ms gives 63 and any stretch under one second
					// reports 0.
					val duration = System.currentTimeMillis() - this.time
					val source = this.source
					val track = this.track
					if (source != null && track != null) {
						listener.onPlaybackTimeAnalytics(source, track, TimeUnit.MILLISECONDS.toSeconds(duration))
					}
					this.time = 0L
					this.track = null
					this.source = null
				}
			})

			// Both effects attach to the player's audio session id with priority 0.
			audioComponent?.apply {
				equalizer = Equalizer(0, audioSessionId)
				bassBoost = BassBoost(0, audioSessionId)
			}
		}

	override val currentTrackMillis: Long
		get() = player.currentPosition

	override val currentTrackDuration: Long
		get() = player.duration

	override val currentTrackIndex: Int
		get() = player.currentPeriodIndex

	/**
	 * Null when there is no playlist or when the period index is past the end of its list.
	 */
	override val currentTrack: Track?
		get() = playlist?.list?.getOrNull(currentTrackIndex)

	override val currentSource: String?
		get() = playlist?.source

	override val currentPlaylist: Playlist?
		get() = playlist

	override val token: MediaSessionCompat.Token
		get() = mediaSession.sessionToken

	override val exoPlayer: ExoPlayer
		get() = player

	override fun play() {
		player.play()
	}

	override fun pause() {
		player.pause()
	}

	/**
	 * Stops and clears before releasing; nothing here recreates the player, effects or session, so
	 * isHold tells callers the instance has been released.
	 */
	override fun hold() {
		player.stop()
		clearPlaylist()
		player.release()
		equalizer?.release()
		equalizer = null
		bassBoost?.release()
		bassBoost = null
		mediaSession.release()
		_isHold = true
		Timber.i("Player --> stop")
	}

	override fun clearPlaylist() {
		player.clearMediaItems()
		playlist = null
		quality = null
	}

	override fun isHold(): Boolean {
		return _isHold
	}

	/**
	 * Starts the item at index from its default position instead of keeping the current offset.
	 */
	override fun setTrack(index: Int) {
		player.seekToDefaultPosition(index)
	}

	override fun seek(millis: Long) {
		player.seekTo(millis)
	}

	override fun next() {
		player.seekToNextWindow()
	}

	override fun previous() {
		// seekToPrevious can restart the current item instead of moving back, depending on the
		// playback position.
		player.seekToPrevious()
	}

	override fun setPlaylist(playlist: Playlist, quality: Quality) {
		// Items are built for the given quality; C.TIME_UNSET starts the item at
		// playlist.currentIndex from its default position.
		player.setMediaItems(playlist.toMediaItems(quality), playlist.currentIndex, C.TIME_UNSET)
		this.playlist = playlist
		this.quality = quality
		Timber.i("Playlist --> set")
	}

	override fun setShuffleEnabled(isEnabled: Boolean) {
		player.shuffleModeEnabled = isEnabled
	}

	override fun setRepeatEnabled(isEnabled: Boolean) {
		player.repeatMode = if (isEnabled) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
	}

	override fun setEqualizer(isEnabled: Boolean, equalizerSettings: EqualizerSettings) {
		val lowGain = equalizerSettings.low
		val midGain = equalizerSettings.mid
		val highGain = equalizerSettings.high
		val bassGain = equalizerSettings.bass

		equalizer?.apply {
			for (i in (0 until numberOfBands)) {
				val index = i.toShort()
				// getCenterFreq returns millihertz, so 60000 becomes 60 Hz and takes the low gain.
				val frequency = getCenterFreq(index) / 1000
				// Bands from 20 to 299 Hz take low and 300 to 3999 Hz take mid; every other band,
				// including any below 20 Hz, takes high. Band levels are in millibels, so a gain
				// of 3 sets 300, which is 3 dB.
				when (frequency) {
					in 20 until 300 -> setBandLevel(index, (lowGain * 100).toShort())
					in 300 until 4000 -> setBandLevel(index, (midGain * 100).toShort())
					else -> setBandLevel(index, (highGain * 100).toShort())
				}
			}
			// Levels are written first and then the effect's enabled state is set, so the band
			// values are updated even when the effect is being disabled.
			enabled = isEnabled
		}

		bassBoost?.apply {
			// Strength runs from 0 to 1000, so a bass value of 10 gives full strength.
			setStrength((bassGain * 100).toShort())
			enabled = isEnabled
		}
	}
}
