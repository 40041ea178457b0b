package com.base.data.datasources

import com.base.domain.entities.NotificationData

/**
 * On Android 8 and later a notification is only shown on an existing channel, which the two create
 * methods provide.
 */
interface NotificationDataSource {

    /**
     * Method to create a default notification channel
     */
    fun createDefaultNotificationChannel()

    /**
     * Method to create the remote notification channels
     */
    fun createRemoteNotificationChannels()

    /**
     * Allow to show a notification
     *
     * @param notificationData the data of the notification to show
     */
    fun showNotification(notificationData: NotificationData)
}
