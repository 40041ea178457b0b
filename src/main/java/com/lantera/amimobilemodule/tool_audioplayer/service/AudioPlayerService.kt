/*
 * Runs audio playback as an Android service that creates an AudioPlayerController when created,
 * wires up its media notification on each start command and tears it down when destroyed. A static
 * running flag in the companion object is set in onCreate and cleared in onDestroy or stop, and it
 * lets start skip a second startService call. Foreground state follows the notification: an
 * ongoing notification promotes the service, a non-ongoing one demotes it, and a cancelled
 * notification or a removed task stops the service.
 */
package com.lantera.amimobilemodule.tool_audioplayer.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.lantera.amimobilemodule.tool_audioplayer.R

class AudioPlayerService : LifecycleService() {

    /**
     * Nullable so onDestroy can release it; every use goes through a safe call, so calls after
     * onDestroy do nothing.
     */
    private var audioPlayerController: AudioPlayerController? = null

    override fun onCreate() {
        super.onCreate()
        running = true
        audioPlayerController = AudioPlayerController(lifecycleScope, this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        // The channel has to exist before the controller posts a notification on it; it runs on
        // every start command and recreates the same channel ID each time.
        createNotificationChannel()

        audioPlayerController?.initNotification(object :
            PlayerNotificationManager.NotificationListener {
            override fun onNotificationPosted(
                notificationId: Int,
                notification: Notification,
                ongoing: Boolean,
            ) {
                super.onNotificationPosted(notificationId, notification, ongoing)
                if (ongoing) {
                    // Keeps the service in the foreground while the playback notification is
                    // ongoing.
                    startForeground(notificationId, notification)
                } else {
                    // Passing false leaves the notification on screen while the service leaves the
                    // foreground.
                    stopForeground(false)
                }
            }

            override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
                // Cancelling the notification ends the service, which then reaches onDestroy and
                // releases the controller.
                stopSelf()
            }
        })
        audioPlayerController?.updateNotification()
        // Asks the system to recreate the service after it is killed, calling onStartCommand again
        // with a null intent.
        return START_STICKY
    }

    override fun onDestroy() {
        audioPlayerController?.destroy()
        audioPlayerController = null
        super.onDestroy()
        running = false
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Stops the service when the user removes the app's task, for example by swiping it away
        // from recents.
        stopSelf()
    }

    private fun createNotificationChannel(): String {
        // Notification channels exist only from API 26, so older versions skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.radio_player_notification_channel)
            val importance = NotificationManager.IMPORTANCE_HIGH

            val notificationChannel =
                NotificationChannel(
                    RADIO_SERVICE_CHANNEL_ID,
                    name,
                    importance,
                )

            notificationChannel.lightColor = Color.BLUE

            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

            val notificationManager = ContextCompat.getSystemService(
                this,
                NotificationManager::class.java,
            )
            notificationManager?.createNotificationChannel(notificationChannel)
        }

        return RADIO_SERVICE_CHANNEL_ID
    }

    companion object {
        private var running = false
        val isRunning: Boolean
            get() = running

        fun start(context: Context) {
            if (!isRunning) {
                context.startService(Intent(context, AudioPlayerService::class.java))
            }
        }

        fun stop(context: Context) {
            // The flag is cleared at once so that a start right after stop can call startService
            // again before onDestroy has run.
            running = false
            context.stopService(Intent(context, AudioPlayerService::class.java))
        }

        const val RADIO_SERVICE_CHANNEL_ID = "radio_service_channel_id"
        const val RADIO_SERVICE_NOTIFICATION_ID = 101
    }
}
