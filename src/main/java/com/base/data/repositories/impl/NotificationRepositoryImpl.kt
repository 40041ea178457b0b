/*
 * Forwards notification display and channel creation to NotificationDataSource without changing
 * any argument or keeping state.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.NotificationDataSource
import com.base.domain.entities.NotificationData
import com.base.domain.repository.NotificationRepository

class NotificationRepositoryImpl(private val notificationDataSource: NotificationDataSource) :
    NotificationRepository {

    override fun showNotification(notificationData: NotificationData) {
        notificationDataSource.showNotification(notificationData)
    }

    /**
     * Channel creation takes no arguments and is a call separate from showNotification, so which
     * channels exist and when they are made are decided by the data source and its callers.
     */
    override fun createRemoteNotificationChannels() {
        notificationDataSource.createRemoteNotificationChannels()
    }

    override fun createDefaultNotificationChannel() {
        notificationDataSource.createDefaultNotificationChannel()
    }

}
