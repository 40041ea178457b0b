/*
 * Use-case contract that subscribes to remote notifications by event type.
 */
package com.base.features.remote.usecases

import com.base.features.remote.model.RemoteEventType

interface ISubscribeToRemoteNotificationsUseCase {
    /**
     * Suspending and returns nothing, unlike the unsubscribe contract.
     */
    suspend operator fun invoke(notification: List<RemoteEventType>)
}
