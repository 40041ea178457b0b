/*
 * Asks the notification repository to create the remote notification channels. The log comes
 * first, so it appears even if creation fails.
 */
package com.peldeto.mym.remote.domain.usecases

import com.base.domain.repository.NotificationRepository
import com.peldeto.logger.LogComponentName
import com.peldeto.logger.MyMLogger

class CreateRemoteNotificationChannelsUseCase(private val notificationRepository: NotificationRepository) {

    operator fun invoke() {
        MyMLogger.d(LogComponentName.REMOTE, "Create remote notification channel")
        notificationRepository.createRemoteNotificationChannels()
    }
}
