/*
 * Passes a NotificationSetting to the repository's updateNotifications when invoked, adding no
 * checks or changes of its own.
 */
package com.base.domain.usecases

import com.base.domain.entities.NotificationSetting
import com.base.domain.repository.NotificationSettingRepository

class UpdateStoredNotificationSettingUseCase(private val notificationSettingRepository: NotificationSettingRepository)   {

    operator fun invoke(notificationSetting: NotificationSetting) {
        notificationSettingRepository.updateNotifications(notificationSetting)
    }
}
