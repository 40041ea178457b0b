/*
 * Gives access to notification settings held by NotificationSettingManager, and posts or removes
 * notifications built from explicit parameters. The two setting getters that return mutable lists
 * copy them with toMutableList, so changes a caller makes do not reach the manager's lists. The
 * car settings list is returned as the manager gives it. showNotification first creates the
 * channel on Android O and later, then builds and posts the notification under the given tag and
 * id and raises the launcher badge counter. removeNotification cancels by the same tag and id
 * pair.
 */
package com.base.framework.datasources.impl

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.base.data.datasources.NotificationManagerDataSource
import com.base.domain.entities.NotificationSetting
import com.base.utils.NotificationSettingManager
import com.peldeto.mym.utilities.IconBadgeHelper
import com.peldeto.mym.utilities.UIUtils

class NotificationManagerDataSourceImpl(private val notificationSettingManager: NotificationSettingManager, private val context: Context) : NotificationManagerDataSource {
    override fun getNotificationMarketingSettingLists(): MutableList<NotificationSetting> {
        // toMutableList always returns a new list, even when the manager's list is already
        // mutable.
        return notificationSettingManager.getNotificationMarketingSettingLists().toMutableList()
    }

    override fun getRemoteNotificationSettingLists(): MutableList<NotificationSetting> {
        return notificationSettingManager.getRemoteNotificationSettingLists().toMutableList()
    }

    override fun getNotificationCarSettingLists(addMarketingNotification: Boolean): List<NotificationSetting> {
        return notificationSettingManager.getNotificationCarSettingLists(addMarketingNotification)
    }

    override fun updateNotifications(notificationSetting: NotificationSetting) {
        notificationSettingManager.updateNotifications(notificationSetting = notificationSetting)
    }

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
        // The channel is created on every call, so a notification can be posted without
        // registering the channel elsewhere first. Recreating an existing id keeps its stored
        // importance.
        createNotificationChannel(
            channelName = channelName,
            channelDescription = channelDescription,
            channelId = channelId,
            importance = channelImportance
        )
        val notificationManager = NotificationManagerCompat.from(context)
        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(icon)
            .setContentTitle(title)
            .setContentText(description)
            .setTicker(description)
            .setOnlyAlertOnce(true)
            .setColor(colorResId)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .setBigContentTitle(title)
                    .bigText(description)
            )
            .setPriority(NotificationCompat.PRIORITY_DEFAULT).apply {
                `when`?.let {
                    setWhen(it).setShowWhen(true)
                }
                closeNotificationDelay?.let {
                    setTimeoutAfter(it)
                }
                // Tapping fires clickPendingIntent and dismissing fires deletePendingIntent, each
                // only when given.
                clickPendingIntent?.let {
                    setContentIntent(it)
                }
                deletePendingIntent?.let {
                    setDeleteIntent(it)
                }
                if (UIUtils.hasMarshmallow()) {
                    setCategory(NotificationCompat.CATEGORY_REMINDER)
                }
            }.build()
        // Assigning flags replaces everything the builder set; for example, 0 leaves a
        // notification that stays after a tap. No cancel happens before notify, so the same tag
        // and id update an existing notification in place.
        notification.flags = flags
        // Issue the notification with the notification manager.
        notificationManager.notify(tag, notificationId, notification)
        // increase icon badge if needed
        IconBadgeHelper.increaseBadgeCounter(context)
    }

    private fun createNotificationChannel(
        channelName: String,
        channelDescription: String,
        channelId: String,
        importance: Int
    ) {
        // Below Android O there are no channels, so name, description and importance go unused and
        // only the builder's priority applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, channelName, importance)
            // A description is always set, so every channel created here has lights and badges
            // enabled.
            channel.description = channelDescription
            // Sets whether notifications posted to this channel should display notification lights
            channel.enableLights(true)
            // Sets whether notification posted to this channel should display notification badge
            channel.setShowBadge(true)
            val notificationManager = context.getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun removeNotification(tag: String?, notificationID: Int) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Both tag and id must match the notify call; a null tag matches only a notification
        // posted with a null tag.
        notificationManager.cancel(tag, notificationID)
    }
}
