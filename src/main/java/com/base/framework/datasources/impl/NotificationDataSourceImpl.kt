/*
 * Posts local notifications described by NotificationData, and registers the channels and the
 * channel group they are posted on. showNotification builds the notification with
 * NotificationCompat, cancels any untagged notification with the same id, posts it and then raises
 * the launcher badge counter. Channel and group creation runs only on Android O and later, where
 * channels exist. The two remote charge channels name the group
 * "REMOTE_NOTIFICATION_CHANNEL_GROUP", so createRemoteNotificationChannels creates that group
 * before them. On O and later, notificationData.channelId must match a channel created here for
 * the notification to be shown.
 */
package com.base.framework.datasources.impl

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.base.data.datasources.NotificationDataSource
import com.base.domain.entities.NotificationChannelData
import com.base.domain.entities.NotificationChannelGroupData
import com.base.domain.entities.NotificationData
import com.peldeto.mym.R
import com.peldeto.mym.utilities.IconBadgeHelper
import com.peldeto.mym.utilities.UIUtils

class NotificationDataSourceImpl(private val context: Context) : NotificationDataSource {
    override fun showNotification(notificationData: NotificationData) {
        val notificationManager = NotificationManagerCompat.from(context)
        // The channel id must be one registered through createDefaultNotificationChannel or
        // createRemoteNotificationChannels, such as "default_channel"; on Android O and later the
        // platform does not display a notification posted to an unknown channel.
        val notification = NotificationCompat.Builder(context, notificationData.channelId)
            .setSmallIcon(R.drawable.icon_notification_launcher)
            .setContentTitle(notificationData.title)
            .setContentText(notificationData.description)
            .setTicker(notificationData.description)
            .setOnlyAlertOnce(true)
            .setStyle(NotificationCompat.BigTextStyle().setBigContentTitle(notificationData.title).bigText(notificationData.description))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT).apply {
                // Optional fields are applied only when non-null, so the builder defaults stay in
                // place otherwise.
                notificationData.colorResId?.let {
                    setColor(it)
                }
                notificationData.showWhen?.let {
                    // The timestamp is in milliseconds since the epoch, and showWhen makes it
                    // visible in the notification.
                    setWhen(it).setShowWhen(true)
                }
                notificationData.closeNotificationDelay?.let {
                    // The notification is cancelled automatically after this many milliseconds.
                    setTimeoutAfter(it)
                }
                // Click and delete intents are read but not applied to the notification
                notificationData.onClickDestination
                notificationData.deletePendingIntent

                // The reminder category is set only when UIUtils.hasMarshmallow() returns true.
                if (UIUtils.hasMarshmallow())
                    setCategory(NotificationCompat.CATEGORY_REMINDER)
            }.build()
        // The assignment replaces the whole flag set produced by the builder. When flags is null,
        // only FLAG_AUTO_CANCEL remains, so tapping the notification dismisses it.
        notification.flags = notificationData.flags ?: Notification.FLAG_AUTO_CANCEL
        // cancel(id) uses a null tag, so it removes only an untagged notification with this id;
        // notify with the same tag and id would otherwise update an existing one in place.
        notificationManager.cancel(notificationData.notificationId)
        notificationManager.notify(notificationData.tag, notificationData.notificationId, notification)
        // increase icon badge if needed
        IconBadgeHelper.increaseBadgeCounter(context)
    }

    override fun createRemoteNotificationChannels() {
        // The group is created first because both channels below give its id as their group.
        createRemoteNotificationChannelGroup()
        createRemoteChargeFinishedNotificationChannel()
        createRemoteInterruptedChargeNotificationChannel()
    }

    override fun createDefaultNotificationChannel() {
        // The id "default_channel" is what NotificationData.channelId must carry for notifications
        // meant for this channel.
        val channelName = context.getString(R.string.Common_Notifications)
        createNotificationChannel(
            NotificationChannelData(
                channelName = channelName,
                channelId = "default_channel"
            )
        )
    }

    private fun createRemoteNotificationChannelGroup() {
        val channelGroupName = context.getString(R.string.LEV_ServiceName)
        createNotificationChannelGroup(
            NotificationChannelGroupData(
                channelGroupName = channelGroupName,
                channelGroupId = "REMOTE_NOTIFICATION_CHANNEL_GROUP"
            )
        )
    }
    private fun createRemoteChargeFinishedNotificationChannel() {
        val channelName = context.getString(R.string.LEV_Notification_End_Charge)
        createNotificationChannel(
            NotificationChannelData(
                channelName = channelName,
                channelId = "CHARGE_FINISHED_NOTIFICATION_CHANNEL",
                channelGroupID = "REMOTE_NOTIFICATION_CHANNEL_GROUP"
            )
        )
    }

    private fun createRemoteInterruptedChargeNotificationChannel() {
        val channelName = context.getString(R.string.LEV_Notification_Charge_Interruption)
        createNotificationChannel(
            NotificationChannelData(
                channelName = channelName,
                channelId = "INTERRUPTED_CHARGE_NOTIFICATION_CHANNEL",
                channelGroupID = "REMOTE_NOTIFICATION_CHANNEL_GROUP"
            )
        )
    }

    private fun createNotificationChannelGroup(notificationChannelGroupData: NotificationChannelGroupData) {
        // Below Android O channel groups do not exist, and the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the Notification Channel Group
            val channelGroup = NotificationChannelGroup(
                notificationChannelGroupData.channelGroupId,
                notificationChannelGroupData.channelGroupName
            ).apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Channel group descriptions are only available from Android P (API 28), so
                    // older versions create the group without one.
                    description = notificationChannelGroupData.channelGroupDescription
                }
            }
            val notificationManager = context.getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannelGroup(channelGroup)
        }
    }

    /**
     * Create a notification channel
     */
    private fun createNotificationChannel(notificationChannelData: NotificationChannelData) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The user-visible name of the channel.
            val name: CharSequence = notificationChannelData.channelName
            // The user-visible description of the channel.
            val description = notificationChannelData.channelDescription
            // Channel importance, default if not set
            val importance: Int = notificationChannelData.importance ?: NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(notificationChannelData.channelId, name, importance)
            // Configure the notification channel
            description?.let { description ->
                channel.apply {
                    setDescription(description)
                    // Sets whether notifications posted to this channel should display notification lights
                    enableLights(true)
                    // Sets whether notification posted to this channel should display notification badge
                    setShowBadge(true)
                }
            }
            // Gives channel to the group
            notificationChannelData.channelGroupID?.let {
                // The group id must name a group registered through
                // createNotificationChannelGroup, as createRemoteNotificationChannels does before
                // adding its channels.
                channel.group = it
            }
            // Get the NotificationManager service
            val notificationManager = context.getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Delete a notification channel
     */
    private fun deleteNotificationChannel(channelID: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Get the NotificationManager service
            val notificationManager = context.getSystemService(NotificationManager::class.java)
            notificationManager.deleteNotificationChannel(channelID)
        }
    }
}
