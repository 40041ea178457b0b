/*
 * Use case that hands the list of remote event types to the repository's unsubscribe call. It
 * returns that call's Result unchanged, so the caller sees the repository's success or failure
 * directly.
 */
package com.peldeto.mym.remote.domain.usecases

import com.base.features.remote.model.RemoteEventType
import com.base.features.remote.usecases.IUnSubscribeToRemoteNotificationsUseCase
import com.base.utils.Result
import com.peldeto.mym.remote.domain.repositories.RemoteCommandRepository

class UnSubscribeToRemoteNotificationsUseCase(private val remoteCommandRepository: RemoteCommandRepository) :
    IUnSubscribeToRemoteNotificationsUseCase {

    override suspend operator fun invoke(disableRemoteNotification: List<RemoteEventType>): Result<Unit> {
        return (remoteCommandRepository.unSubscribeToRemoteNotifications(disableRemoteNotification))
    }
}
