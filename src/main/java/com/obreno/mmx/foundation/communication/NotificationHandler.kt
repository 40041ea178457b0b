package com.obreno.mmx.foundation.communication

import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import com.obreno.mmx.foundation.notificationCenter.PIMSNotificationCenter
import com.obreno.mmx.foundation.tools.PIMSNotification

/**
 * Thin pass-through to PIMSNotificationCenter that logs each call at verbose level. Publish and
 * unsubscribe suspend, so callers must run them in a coroutine.
 */
internal class NotificationHandler {

    /**
     * Add notification on which component can listen
     *
     * @param notifications List<PIMSNotification> notification to listen
     * @param T type of the value passed to action
     */
    fun <T> addNotificationToListen(
        notifications: List<PIMSNotification>,
        action: ((T) -> Unit)?
    ) {
        PIMSLogger.v("notifications: $notifications")
        // T is not checked here. The action is stored with its declared type.
        PIMSNotificationCenter.subscribe(notifications, action)
    }

    /**
     * Publish notification through PIMSNotificationCenter
     *
     * @param notification PIMSNotification
     */
    suspend fun sendNotification(notification: PIMSNotification) {
        PIMSLogger.v("notification: $notification")
        PIMSNotificationCenter.publish(notification)
    }

    /**
     * Delete notification on which component doesn't listen anymore
     *
     * @param notifications List<PIMSNotification>?
     */
    suspend fun removeNotification(notifications: List<PIMSNotification>?) {
        PIMSLogger.v("notifications: $notifications")
        PIMSNotificationCenter.unsubscribe(notifications)
    }
}
