/*
 * Use-case contract that returns the remote notification settings.
 */
package com.base.features.remote.usecases

import com.base.domain.entities.NotificationSetting

interface IGetRemoteNotificationSettingsUseCase {
    /**
     * Not suspending: the list comes back directly to the caller.
     */
    operator fun invoke(): List<NotificationSetting>
}
