/*
 * Declares creation of the default and remote notification channels and the display of a
 * notification from NotificationData.
 */
package com.base.domain.repository

import com.base.domain.entities.NotificationData

interface NotificationRepository {
    fun createDefaultNotificationChannel()
    fun createRemoteNotificationChannels()
    fun showNotification(notificationData: NotificationData)
}
