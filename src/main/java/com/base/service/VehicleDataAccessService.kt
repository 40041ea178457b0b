/*
 * Runs a foreground service that keeps vehicle data access going while the service is started.
 * Each start call builds, on Android O and later, a silent notification channel and an ongoing
 * notification, then puts the service in the foreground with it. It then asks the injected use
 * case to start on a background coroutine. On destroy it removes the notification and asks the
 * same use case to stop. Both use-case calls go through one shared IO scope.
 */
package com.base.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.usecases.VehicleDataAccessUseCase
import com.base.utils.toCultureContext
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.utilities.UIUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class VehicleDataAccessService : Service(), KoinComponent {

    private val vehicleDataAccessUseCase: VehicleDataAccessUseCase by inject()
    private val sharedPreferenceRepository: SharedPreferenceRepository by inject()
    /**
     * Use-case calls launched here run off the main thread, so the lifecycle callbacks return
     * without waiting for them.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        MyMLogger.d("VehicleDataAccessService onStartCommand")
        UIUtils.showToast(applicationContext, "VehicleDataAccessService onStartCommand", 1)
        // The base class's result is kept and returned unchanged, so the restart behaviour is not
        // set by this class.
        val returnValue = super.onStartCommand(intent, flags, startId)
        // Below Android O no channel or foreground notification is made, but the use case is still
        // started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val appContext = this
            val CHANNEL_ID = "TND_NOTIFICATION_CHANNEL_ID"
            val notificationChannelName =
                getString(R.string.LocalNotifications_Smartapps_Connection)
            // IMPORTANCE_NONE keeps the notification from making sound or popping up.
            val channel = NotificationChannel(
                CHANNEL_ID
                ,
                notificationChannelName,
                NotificationManager.IMPORTANCE_NONE
            ).apply {
                lightColor = Color.BLUE
                lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            }

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)

            // The title is read through this context, while the body text is the stored
            // last-connected message.
            var cultureContext = this.toCultureContext()
            val notifBuilder =
                NotificationCompat.Builder(
                    appContext, CHANNEL_ID)
            notifBuilder.setOngoing(true)
                .setContentTitle(cultureContext.getString(R.string.Smartapps_ready_notification_title_connected))
                .setContentText(sharedPreferenceRepository.getLastConnectedMessage())
                .setSmallIcon(R.drawable.smartapps_foreground_notification_icon)
                .setColor(
                    ContextCompat.getColor(appContext,
                        R.color.smartapps_foreground_notification_color)
                )
                .setPriority(Notification.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)

            val mainIntent =
                packageManager.getLaunchIntentForPackage(application.packageName)
            if(mainIntent != null) {
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so
                // a tap always opens the app's current launch intent.
                val mainPendingIntent = PendingIntent.getActivity(this.applicationContext, 0,
                    mainIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                notifBuilder.setContentIntent(mainPendingIntent)
            }
            val notification = notifBuilder.build()
            // Notification ID 2 is the one that stopForeground in onDestroy removes.
            startForeground(2, notification)
        }

        scope.launch {
            vehicleDataAccessUseCase(VehicleDataAccessUseCase.VehicleDataAccessMethod.start)
        }

        return returnValue
    }

    override fun onDestroy() {
        MyMLogger.d("VehicleDataAccessService onDestroy")
        stopForeground(true)

        // The stop call is only launched, not awaited, so super.onDestroy runs before it finishes.
        scope.launch {
            vehicleDataAccessUseCase(VehicleDataAccessUseCase.VehicleDataAccessMethod.stop)
        }
        super.onDestroy()
    }

}
