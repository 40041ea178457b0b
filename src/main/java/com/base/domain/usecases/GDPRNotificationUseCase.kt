/*
 * Gathers the notification consent actions: turning all notifications on or off through the
 * settings manager, opening the system app-notification settings, and reading the system-level
 * switch.
 */
package com.base.domain.usecases

import androidx.core.app.NotificationManagerCompat
import com.base.utils.AppUtils
import com.base.utils.NotificationSettingManager

class GDPRNotificationUseCase(
    private val notificationSettingManager: NotificationSettingManager,
    private val appUtils: AppUtils,
    private val notificationManagerCompat: NotificationManagerCompat
) {
    fun disableAllNotifications() {
        notificationSettingManager.disableAllNotifications()
    }

    fun enableAllNotifications() {
        notificationSettingManager.enableAllNotifications()
    }

    fun openAppNotificationSettings() {
        appUtils.openAppNotificationSettings()
    }

    /**
     * The answer comes from NotificationManagerCompat, not from notificationSettingManager.
     */
    fun isAppNotificationsEnabled(): Boolean {
        return notificationManagerCompat.areNotificationsEnabled()
    }
}
