/*
 * Connects vehicle events to notifications: calling it subscribes a listener to the event stream,
 * and the listener passes each NotificationData to ShowNotificationUseCase.
 */
package com.peldeto.mym.remote.domain.usecases

import com.base.domain.entities.NotificationData
import com.base.domain.usecases.ShowNotificationUseCase
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.logger.MyMLogger

class HandleRemoteVehicleNotificationUseCase(
        private val getRemoteVehicleNotificationObservableUseCase: GetRemoteVehicleNotificationObservableUseCase,
        private val showNotificationUseCase: ShowNotificationUseCase
) {
    operator fun invoke() {
        MyMLogger.d("Initialize Remote Notification Handler")
        getRemoteVehicleNotificationObservableUseCase().observe(object : CallBackListener<NotificationData> {
            override operator fun invoke(result: NotificationData) {
                showNotificationUseCase(result)
            }

            // Stream errors are dropped here, so a failing stream shows nothing and this handler
            // logs nothing.
            override fun onError(error: Failure) {
            }
        })
    }
}
