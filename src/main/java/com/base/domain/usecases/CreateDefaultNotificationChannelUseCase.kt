/*
 * Exposes creation of the default notification channel as a callable use case, delegating to the
 * notification repository.
 */
package com.base.domain.usecases

import com.base.domain.repository.NotificationRepository

class CreateDefaultNotificationChannelUseCase(private val notificationRepository: NotificationRepository) {

    operator fun invoke() {
        notificationRepository.createDefaultNotificationChannel()
    }
}
