/*
 * Declares notification setting lists (remote, car and marketing), updates, per-service activity
 * checks and the marketing opt-in.
 */
package com.base.domain.repository

import android.app.PendingIntent

import com.base.domain.entities.NotificationSetting

interface NotificationSettingRepository {
    /**
     * `when` is backtick-escaped because it is a Kotlin keyword. The close delay, both pending
     * intents and `when` are nullable, while the channel fields, title and description are
     * required.
     */
    fun showNotification( notificationId: Int, tag: String?, icon: Int, channelName: String, channelDescription: String, channelId: String, channelImportance: Int, title: String, description: String, closeNotificationDelay: Long?, clickPendingIntent: PendingIntent?, deletePendingIntent: PendingIntent?, `when`: Long?, colorResId: Int, flags: Int )

    fun getRemoteNotificationSettingLists(): List<NotificationSetting>
    fun getNotificationCarSettingLists(activeNotifications: Boolean): List<NotificationSetting>
    fun updateNotifications(notificationSetting: NotificationSetting)
    fun isServiceActive(service: String): Boolean
    fun notifsMarketingList(): List<NotificationSetting>
    fun sendMyMOptINSalesForce(isChecked: Boolean)
}
