/*
 * A background WorkManager job that posts a local notification for the "vin_tag" input when the
 * tag is non-empty and carUseCase.isExistVINO2X() returns true. It reports success in every case.
 */
package com.base.utils.ami

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.base.domain.usecases.CarUseCase
import com.peldeto.mym.utilities.LocalNotificationHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AMINotificationWorker(context: Context, params: WorkerParameters) :
    Worker(context, params),
    KoinComponent {

    private val carUseCase: CarUseCase by inject()

    override fun doWork(): Result {
        val vinTag = inputData.getString("vin_tag") ?: ""
        // A missing input becomes an empty string, and then the car check is skipped and no
        // notification is posted.
        if (vinTag.isNotEmpty() && carUseCase.isExistVINO2X()) {
            LocalNotificationHelper.triggerAMINotification(applicationContext, vinTag)
        }
        return Result.success()
    }
}
