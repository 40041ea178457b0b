/*
 * Schedules one delayed AMINotificationWorker run per VIN through WorkManager, and cancels work by
 * tag.
 */
package com.base.utils

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.base.utils.ami.AMINotificationWorker
import java.util.concurrent.TimeUnit

class OneTimeWorkManager {
    companion object {
        const val DB_VIN_TAG = "vin_tag"

        /**
         * The VIN serves as the unique work name, the tag and the input data under DB_VIN_TAG.
         * With the REPLACE policy, scheduling again for the same VIN drops the pending request, so
         * only the latest delay applies.
         */
        fun scheduleAMINotification(context: Context, vin : String, delay : Long) {
            val data = Data.Builder()
                .putString(DB_VIN_TAG, vin)
                .build()

            val request = OneTimeWorkRequest.Builder(AMINotificationWorker::class.java)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .setInputData(data)
                .addTag(vin)
                .build()

            WorkManager.getInstance(context)
                .beginUniqueWork(vin, ExistingWorkPolicy.REPLACE, request)
                .enqueue()
        }

        /**
         * Passing a VIN as the tag cancels the request scheduled for that VIN.
         */
        fun cancelWorkByTag(context: Context, tag : String) {
            WorkManager.getInstance(context).cancelAllWorkByTag(tag)
        }
    }
}
