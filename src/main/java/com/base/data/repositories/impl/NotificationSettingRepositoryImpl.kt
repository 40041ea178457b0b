/*
 * Exposes notification settings and notification display through two dependencies. Checks for
 * whether a service is active go to UserRepository. Setting lists, setting updates and
 * notification display go to NotificationManagerDataSource. Nothing is cached, so each call
 * reaches its dependency again.
 */
package com.base.data.repositories.impl

import android.app.PendingIntent
import com.base.data.datasources.NotificationManagerDataSource
import com.base.domain.entities.NotificationSetting
import com.base.domain.repository.NotificationSettingRepository
import com.base.domain.repository.UserRepository

class NotificationSettingRepositoryImpl(
    private val notificationManagerDataSource: NotificationManagerDataSource,
    private val userRepository: UserRepository
) : NotificationSettingRepository {


    /**
     * Answered by UserRepository rather than the notification data source, so a service's active
     * state follows the user data.
     */
    override fun isServiceActive(service: String): Boolean {
        return userRepository.isServiceActive(service)
    }

    /**
     * The repository name differs from the data source method it calls,
     * getNotificationMarketingSettingLists.
     */
    override fun notifsMarketingList(): List<NotificationSetting> {
        return notificationManagerDataSource.getNotificationMarketingSettingLists()
    }

    override fun getRemoteNotificationSettingLists(): List<NotificationSetting> {
        return notificationManagerDataSource.getRemoteNotificationSettingLists()
    }

    override fun getNotificationCarSettingLists(
        isTabLayout: Boolean
    ): List<NotificationSetting> {
        // isTabLayout is forwarded as is; the data source decides how it changes the returned
        // list.
        return notificationManagerDataSource.getNotificationCarSettingLists(isTabLayout)
    }

    override fun updateNotifications(notificationSetting: NotificationSetting) {
        // The whole setting object is passed through, so what gets updated depends on the fields
        // the caller set.
        notificationManagerDataSource.updateNotifications(notificationSetting)
    }

    override fun sendMyMOptINSalesForce(allow: Boolean) {
    }

    /**
     * when is written in backticks because it is a Kotlin keyword. The nullable arguments (tag,
     * closeNotificationDelay, both PendingIntents and when) are forwarded as null when the caller
     * gives none.
     */
    override fun showNotification(
        notificationId: Int,
        tag: String?,
        icon: Int,
        channelName: String,
        channelDescription: String,
        channelId: String,
        channelImportance: Int,
        title: String,
        description: String,
        closeNotificationDelay: Long?,
        clickPendingIntent: PendingIntent?,
        deletePendingIntent: PendingIntent?,
        `when`: Long?,
        colorResId: Int,
        flags: Int
    ) {
        // Returning the Unit result of the data source call keeps this method's return type Unit.
        return notificationManagerDataSource
            .showNotification(
                notificationId,
                tag,
                icon,
                channelName,
                channelDescription,
                channelId,
                channelImportance,
                title,
                description,
                closeNotificationDelay,
                clickPendingIntent,
                deletePendingIntent,
                `when`,
                colorResId,
                flags
            )
    }
}
