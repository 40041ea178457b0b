package com.base.data.datasources

import android.app.PendingIntent
import com.base.domain.entities.NotificationSetting

/**
 * Android matches a notification by tag and id together, so removal must use the pair given when
 * it was shown.
 */
interface NotificationManagerDataSource {

    /**
     * Takes no argument, unlike the car settings whose list depends on isChargingAlerts.
     */
    fun getNotificationMarketingSettingLists(): MutableList<NotificationSetting>

    /**
     * The returned list can differ with isChargingAlerts.
     */
    fun getNotificationCarSettingLists(isChargingAlerts: Boolean): List<NotificationSetting>

    /**
     * Read-only list; changes go through updateNotifications.
     */
    fun getRemoteNotificationSettingLists(): MutableList<NotificationSetting>

    /**
     * Display a notification to the user
     *
     * @param notificationId the id of the notification to display
     * @param channelName the notification channel name
     * @param channelDescription the notification channel description
     * @param channelId the notification channel id
     * @param channelImportance the notification channel importance
     * @param description the notification description
     */
    fun showNotification( notificationId: Int, tag: String?, icon: Int, channelName: String, channelDescription: String, channelId: String, channelImportance: Int, title: String, description: String, closeNotificationDelay: Long?, clickPendingIntent: PendingIntent?, deletePendingIntent: PendingIntent?, `when`: Long?, colorResId: Int, flags: Int )

    /**
     * Update notification
     *
     * @param notificationSetting notification setting
     */
    fun updateNotifications(notificationSetting: NotificationSetting)

    /**
     * remove notification
     */
    fun removeNotification(tag: String?, notificationID: Int)
}
