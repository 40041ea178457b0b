package com.base.domain.usecases

import com.base.domain.entities.NotificationData
import com.base.domain.repository.NotificationRepository

/** defines process to display a given notification */
class ShowNotificationUseCase(private val notificationRepository: NotificationRepository) {
    /** display the given notification */
    operator fun invoke(notificationData: NotificationData) {
        notificationRepository.showNotification(notificationData)
    }
}
