/*
 * Starts remote-vehicle setup in the background: invoke launches a coroutine on Dispatchers.IO and
 * returns at once, so the caller neither waits nor sees failures. Inside that coroutine,
 * configuration, the vehicle-info fetch, notification channel creation and the notification
 * subscription run one after another in that order, each awaited before the next starts.
 */
package com.peldeto.mym.remote.domain.usecases

import com.base.features.remote.model.RemoteEventType
import com.base.features.remote.usecases.IGetRemoteVehicleInfoUseCase
import com.base.features.remote.usecases.ISubscribeToRemoteNotificationsUseCase
import com.peldeto.logger.LogComponentName
import com.peldeto.logger.MyMLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InitRemoteVehicleUseCase(
    private val configureRemoteVehicleUseCase: ConfigureRemoteVehicleUseCase,
    private val getRemoteVehicleInfoUseCase: IGetRemoteVehicleInfoUseCase,
    private val getEnabledRemoteNotificationUseCase: GetEnabledRemoteNotificationUseCase,
    private val subscribeToRemoteNotificationsUseCase: ISubscribeToRemoteNotificationsUseCase,
    private val createRemoteNotificationChannelsUseCase: CreateRemoteNotificationChannelsUseCase,
) {

    operator fun invoke() {
        // A fresh scope is built on every call, so nothing outside cancels this job, and two calls
        // run two independent setups at the same time.
        CoroutineScope(Dispatchers.IO).launch {
            MyMLogger.d(
                LogComponentName.REMOTE,
                "Initialize Remote vehicle by calling : configure ; getRemoteInfo "
            )
            configureRemoteVehicleUseCase()

            getRemoteVehicleInfoUseCase(false)

            createRemoteNotificationChannelsUseCase()

            val notificationsEnabled = getEnabledRemoteNotificationUseCase()
                .mapNotNull { it?.let { key -> RemoteEventType.createRemoteEventType(key) } }
            // An empty list skips the subscribe call entirely.
            if (notificationsEnabled.isNotEmpty())
                subscribeToRemoteNotificationsUseCase(notificationsEnabled)
        }
    }
}
