/*
 * Exposes the repository's vehicleEventObservable and reads the property on each call. Unlike its
 * neighbouring observable use cases, it implements no shared interface.
 */
package com.peldeto.mym.remote.domain.usecases

import com.base.domain.entities.NotificationData
import com.base.framework.subscription.GenericObservable
import com.peldeto.mym.remote.domain.repositories.RemoteCommandRepository

class GetRemoteVehicleNotificationObservableUseCase(private val remoteCommandRepository: RemoteCommandRepository) {
    /**
     * Stream of vehicle events. HandleRemoteVehicleNotificationUseCase observes it to
     * show notifications.
     */
    operator fun invoke(): GenericObservable<NotificationData> =
        remoteCommandRepository.vehicleEventObservable
}
