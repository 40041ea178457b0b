/*
 * Implements the shared settings interface by returning the notification setting repository's
 * remote settings list, which GetEnabledRemoteNotificationUseCase filters by key and enabled flag.
 */
package com.peldeto.mym.remote.domain.usecases

import com.base.domain.entities.NotificationSetting
import com.base.domain.repository.NotificationSettingRepository
import com.base.features.remote.usecases.IGetRemoteNotificationSettingsUseCase

class GetRemoteNotificationSettingsUseCase(
    private val notificationSettingRepository: NotificationSettingRepository
) : IGetRemoteNotificationSettingsUseCase {

    override operator fun invoke(): List<NotificationSetting> {
        return notificationSettingRepository.getRemoteNotificationSettingLists()
    }
}
