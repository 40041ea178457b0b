/*
 * Connects the shared AudioPlayerHandler state to a concrete IAudioPlayer and to a media
 * notification. Player callbacks write into the handler, while coroutines launched on the given
 * scope collect the handler's playlist, state and action flows, plus the repository's quality and
 * equalizer flows, and apply them to the player. The playlist, action and equalizer collectors
 * drop emissions once the player reports isHold, so destroy() or an empty playlist stops further
 * configuration. The notification is built only when initNotification is called. Its play and
 * pause buttons go back through the handler, so the handler's state flow stays the single driver
 * of playback.
 */
package com.lantera.amimobilemodule.tool_audioplayer.service

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import com.google.android.exoplayer2.ForwardingPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.lantera.amimobilemodule.basics_common.commons.extensions.coroutine.tickerFlow
import com.lantera.amimobilemodule.basics_common.commons.utils.ImageLoader
import com.lantera.amimobilemodule.tool_audioplayer.R
import com.lantera.amimobilemodule.tool_audioplayer.handler.AudioPlayerHandler
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.PlaybackState
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.PlayerAction
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.PlayerState
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.Playlist
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.Quality
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.Track
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.currentIndex
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.isEmpty
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.toMediaItems
import com.lantera.amimobilemodule.tool_audioplayer.repository.AudioPlayerRepository
import com.lantera.amimobilemodule.tool_audioplayer.repository.model.AudioAnalyticsInfo
import com.lantera.amimobilemodule.tool_audioplayer.service.notification.NotificationPlayerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transform
import org.koin.java.KoinJavaComponent

/**
 * Owns no lifecycle of its own: the collectors live as long as the injected scope, and destroy()
 * only holds the player and handler.
 */
internal class AudioPlayerController(
    private val scope: CoroutineScope,
    private val context: Context
) {

    /**
     * Refers to the AudioPlayerHandler object itself, so every user of that object sees the same
     * state this controller reads and writes.
     */
    val audioPlayerHandler = AudioPlayerHandler

    /**
     * The listener turns player events into handler calls, so UI observers of the handler see
     * position, duration, track and playback changes. Errors, focus loss and playlist end all
     * pause through the handler instead of directly on the player.
     */
    val player: IAudioPlayer = AudioPlayer(context, object : IAudioPlayer.Listener {
        override fun onPlaybackStateChanged(playbackState: PlaybackState) {
            audioPlayerHandler.setPlaybackState(playbackState)
        }

        override fun onSeek(newPosition: Long) {
            audioPlayerHandler.setPlayerTimelineCurrent(newPosition)
        }

        override fun onDurationChanged(duration: Long) {
            audioPlayerHandler.setPlayerTimelineDuration(duration)
        }

        override fun onError() {
            audioPlayerHandler.pause()
        }

        override fun onTrackChanged(index: Int) {
            audioPlayerHandler.setCurrentTrack(index)
        }

        override fun onFocusLoss() {
            audioPlayerHandler.pause()
        }

        override fun onPlaylistEnd() {
            audioPlayerHandler.pause()
            // After the playlist finishes, playback is paused and the handler's seek position is
            // reset to 0.
            audioPlayerHandler.setPlaybackSeek(0)
        }

        override fun onPlaybackTimeAnalytics(source: String, track: Track, playbackTimeInSeconds: Long) {
            audioPlayerRepository.setAudioAnalyticsInfo(AudioAnalyticsInfo(source, track.id, playbackTimeInSeconds))
        }
    })

    /**
     * Resolved lazily from Koin on first access, which is the first repository flow collection in
     * init or the first analytics callback.
     */
    private val audioPlayerRepository by KoinJavaComponent.inject<AudioPlayerRepository>(AudioPlayerRepository::class.java)

    /**
     * The last playlist and quality actually applied to the player; the playlist collector
     * compares against them to decide between a track change and a full reload.
     */
    var currentPlaylist: Playlist? = null
    var currentQuality: Quality? = null
    var playerNotificationManager: PlayerNotificationManager? = null

    /**
     * Runs after the property initializers above, so player and the repository delegate exist
     * before any collector starts.
     */
    init {
        initHandlerChanges()
    }

    fun destroy() {
        // The guard keeps hold from running twice if an empty playlist or a Hold state already
        // held the player.
        if (!player.isHold()) {
            player.hold()
        }
        audioPlayerHandler.hold()
    }

    private fun initHandlerChanges() {
        scope.launch {
            // The quality flow is re-subscribed per playlist source through flatMapLatest, and a
            // null playlist falls back to Quality.HIGH. distinctUntilChanged then drops triples
            // equal to the previous one.
            combine(
                audioPlayerHandler.playListStateFlow,
                audioPlayerHandler.playListStateFlow.flatMapLatest { playlist ->
                    if (playlist == null) {
                        flowOf(Quality.HIGH)
                    } else {
                        audioPlayerRepository.getAudioPlayerQualityFlow(playlist.source)
                    }
                },
                audioPlayerHandler.playerStateFlow
            ) { playlist, quality, state ->
                Triple(playlist, quality, state)
            }.distinctUntilChanged().collect { (playlist, quality, state) ->
                if (player.isHold()) return@collect

                // Holding here also makes every later emission of this collector return early
                // while isHold stays true.
                if (playlist == null || playlist.isEmpty) {
                    player.hold()
                } else {
                    // Equal media item lists mean the player already has this content, so only the
                    // index may need to move. For example, picking track 2 of the same playlist
                    // while the player is on 0 calls setTrack(2). If the new items differ, the
                    // whole playlist is reloaded.
                    if (playlist.toMediaItems(quality) == currentPlaylist?.toMediaItems(currentQuality)
                    ) {
                        // Live streams are re-set even when the index already matches the
                        // player's.
                        if (playlist.isLiveStream || playlist.currentIndex != player.currentTrackIndex) {
                            player.setTrack(playlist.currentIndex)
                        }
                    } else {
                        player.setPlaylist(playlist, quality)
                    }
                    player.setShuffleEnabled(playlist.isShuffleEnabled)
                    player.setRepeatEnabled(playlist.isRepeatEnabled)
                    // Stored only after the player has been updated, so the next comparison
                    // reflects what the player really holds.
                    currentPlaylist = playlist
                    currentQuality = quality

                    updateNotification()

                    // Only the play, pause and hold switch is moved to the main thread. The
                    // playlist and equalizer work above runs on the scope's own dispatcher.
                    withContext(Dispatchers.Main) {
                        when (state) {
                            is PlayerState.Pause -> player.pause()
                            is PlayerState.Play -> player.play()
                            is PlayerState.Hold -> player.hold()
                        }
                    }
                }
            }
        }

        scope.launch {
            // Seek, next and previous requests are one-shot actions. They are ignored entirely
            // while the player is held.
            audioPlayerHandler.playerActionFlow.collect { action ->
                if (player.isHold()) return@collect
                when (action) {
                    is PlayerAction.Seek -> {
                        player.seek(action.millis)
                    }
                    is PlayerAction.Next -> {
                        player.next()
                    }
                    is PlayerAction.Previous -> {
                        player.previous()
                    }
                }
            }
        }

        // While playing, push the current track position to the handler every 100 ms
        scope.launch {
            // flatMapLatest cancels the ticker as soon as the state leaves Play. This ticker does
            // not check isHold.
            audioPlayerHandler.playerStateFlow.flatMapLatest { state ->
                if (state == PlayerState.Play) {
                    tickerFlow(100).transform {
                        audioPlayerHandler.setPlayerTimelineCurrent(player.currentTrackMillis)
                        emit(Unit)
                    }
                } else {
                    emptyFlow()
                }
            }.collect {}
        }

        // combine emits only after both repository flows have produced a value, then re-applies
        // the equalizer whenever either changes.
        scope.launch {
            combine(
                audioPlayerRepository.getAudioPlayerEqualizerEnabledFlow(),
                audioPlayerRepository.getAudioPlayerEqualizerSettingsFlow()
            ) { enabled, equalizerSettings ->
                Pair(enabled, equalizerSettings)
            }.collect { (enabled, equalizerSettings) ->
                if (player.isHold()) return@collect
                player.setEqualizer(enabled, equalizerSettings)
            }
        }
    }

    /**
     * Idempotent: a second call keeps the first manager and its listener. The notification uses id
     * 101 on the given channel id. Chronometer, fast-forward and rewind are turned off, and the
     * media session token comes from the player.
     */
    fun initNotification(notificationListener: PlayerNotificationManager.NotificationListener) {
        if (playerNotificationManager == null) {
            playerNotificationManager = NotificationPlayerManager.Builder(context, 101, "radio_service_channel_id")
                    .setSmallIconResourceId(R.drawable.icon_foreground_service)
                    .setPauseActionIconResourceId(R.drawable.ic_unplayed)
                    .setPlayActionIconResourceId(R.drawable.ic__284_rightward_arrow_solid)
                    .setCustomActionReceiver(NotificationCustomActionReceiver())
                    .setMediaDescriptionAdapter(MediaDescriptionAdapter())
                    .setNotificationListener(notificationListener)
                    .build().apply {
                        setUseChronometer(false)
                        setUseFastForwardAction(false)
                        setUseFastForwardActionInCompactView(false)
                        setUseRewindAction(false)
                        setUseRewindActionInCompactView(false)
                        setPlayer(NotificationPlayer())
                        setMediaSessionToken(this@AudioPlayerController.player.token)
                    }
        }
    }

    /**
     * Called after each playlist change is applied. It does nothing until both a playlist and a
     * notification manager exist.
     */
    fun updateNotification() {
        currentPlaylist?.let { playlist ->
            setNotificationControlsEnabled(playlist.isControlsEnabled)
        }
    }

    private fun setNotificationControlsEnabled(isEnabled: Boolean) {
        playerNotificationManager?.apply {
            setUsePreviousAction(isEnabled)
            setUsePreviousActionInCompactView(isEnabled)
            setUseNextAction(isEnabled)
            setUseNextActionInCompactView(isEnabled)
        }
    }

    /**
     * Play and pause requests from the notification are routed to the handler rather than to
     * exoPlayer, so they take effect through the playlist collector's state switch. All other
     * calls pass straight to exoPlayer.
     */
    private inner class NotificationPlayer : ForwardingPlayer(player.exoPlayer) {
        override fun play() {
            audioPlayerHandler.play(context)
        }

        override fun pause() {
            audioPlayerHandler.pause()
        }

        override fun setPlayWhenReady(playWhenReady: Boolean) {
            if (playWhenReady) {
                audioPlayerHandler.play(context)
            } else {
                audioPlayerHandler.pause()
            }
        }
    }

    /**
     * Title and artist are read from the handler's current track. A missing track gives an empty
     * title and no text.
     */
    inner class MediaDescriptionAdapter : PlayerNotificationManager.MediaDescriptionAdapter {
        var bitmap: Bitmap? = null

        override fun getCurrentContentTitle(player: Player): CharSequence {
            return audioPlayerHandler.currentPlaylistTrack?.title ?: ""
        }

        override fun getCurrentContentText(player: Player): CharSequence? {
            return audioPlayerHandler.currentPlaylistTrack?.artist
        }

        /**
         * Returns the cached bitmap at once and loads the icon asynchronously; on success,
         * callback.onBitmap refreshes the notification and the cache. The returned value can
         * therefore be the previous track's image until the load finishes. Returns null when there
         * is no track or no icon.
         */
        override fun getCurrentLargeIcon(
            player: Player,
            callback: PlayerNotificationManager.BitmapCallback
        ): Bitmap? {
            audioPlayerHandler.currentPlaylistTrack?.let { track ->
                track.icon?.let { icon ->
                    ImageLoader.loadBitmap(icon, {
                        callback.onBitmap(it)
                        bitmap = it
                    }) {
                        // On failure, a cached bitmap is cleared and the notification is redrawn
                        // without it.
                        if (bitmap != null) {
                            bitmap = null
                            playerNotificationManager?.invalidate()
                        }
                    }.let {
                        return bitmap
                    }
                }
            }
            return null
        }

        override fun createCurrentContentIntent(player: Player): PendingIntent? {
            return null
        }
    }

    private inner class NotificationCustomActionReceiver : PlayerNotificationManager.CustomActionReceiver {

        /**
         * Serves both as the custom action key and as the broadcast intent action.
         */
        private val NOTIFICATION_ACTION_CLOSE = "close"

        /**
         * The broadcast is limited to this app's package. FLAG_CANCEL_CURRENT replaces any earlier
         * pending intent with request code 1 before the new one is created.
         */
        override fun createCustomActions(context: Context, instanceId: Int): MutableMap<String, NotificationCompat.Action> {
            return mutableMapOf(
                NOTIFICATION_ACTION_CLOSE to NotificationCompat.Action(
                    R.drawable.ic__001_close_solid, null,
                    PendingIntent.getBroadcast(
                        context,
                        1,
                        Intent(NOTIFICATION_ACTION_CLOSE).setPackage(context.packageName),
                        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
            )
        }

        override fun getCustomActions(player: Player): MutableList<String> {
            return mutableListOf(NOTIFICATION_ACTION_CLOSE)
        }

        /**
         * Closing from the notification holds the shared handler, the same step destroy() ends
         * with.
         */
        override fun onCustomAction(player: Player, action: String, intent: Intent) {
            if (action == NOTIFICATION_ACTION_CLOSE) {
                audioPlayerHandler.hold()
            }
        }
    }
}
