/*
 * Implements ISubscribeToRemoteNotificationsUseCase, the interface InitRemoteVehicleUseCase calls
 * with its resolved event types, by logging under the REMOTE component and handing the list to
 * RemoteCommandRepository.
 */
package com.peldeto.mym.remote.domain.usecases

import com.base.features.remote.model.RemoteEventType
import com.base.features.remote.usecases.ISubscribeToRemoteNotificationsUseCase
import com.peldeto.logger.LogComponentName
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.remote.domain.repositories.RemoteCommandRepository

class SubscribeToRemoteNotificationsUseCase(private val remoteCommandRepository: RemoteCommandRepository) :
    ISubscribeToRemoteNotificationsUseCase {
    override suspend operator fun invoke(notification: List<RemoteEventType>) {
        MyMLogger.d(LogComponentName.REMOTE, "Subscribe to remote notification")
        // The list goes through unchanged, with no empty or duplicate check at this step.
        remoteCommandRepository.subscribeToRemoteNotifications(notification)
    }
}
