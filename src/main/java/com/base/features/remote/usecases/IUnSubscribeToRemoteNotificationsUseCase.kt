/*
 * Use-case contract that unsubscribes from remote notifications for event types.
 */
package com.base.features.remote.usecases

import com.base.features.remote.model.RemoteEventType
import com.base.utils.Result

interface IUnSubscribeToRemoteNotificationsUseCase {
    /**
     * Suspends and returns a Result<Unit> describing the outcome.
     */
    suspend operator fun invoke(disableRemoteNotification: List<RemoteEventType>): Result<Unit>
}
