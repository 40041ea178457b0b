package com.base.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.base.domain.repository.CarRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.peldeto.mym.utilities.LocalNotificationHelper
import org.koin.android.ext.android.inject

/**
 * Remove privacy notification when app is closed
 */
class PrivacyNotificationService : Service() {
    private val sharedPreferenceRepository: SharedPreferenceRepository by inject()
    private val carRepository: CarRepository by inject()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Return START_STICKY so that it keep running in the background
        return START_STICKY
    }

    /**
     * Called when the user removes the app's task while this service is running.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        // An id of zero or less means no privacy notification was stored, so there is nothing to
        // remove.
        if (sharedPreferenceRepository.getPrivacyNotificationId() > 0) {
            // The notification was posted under the selected car's VIN as its tag.
            LocalNotificationHelper.removeNotification(applicationContext, carRepository.getSelectedCarMMX()?.vin ?: "", sharedPreferenceRepository.getPrivacyNotificationId())

        }
        super.onTaskRemoved(rootIntent)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
