/*
 * Subscribing calls the handler directly on the caller's thread, while sending and removing are
 * launched as coroutines on the given scope because the handler's versions suspend. The last two
 * therefore return before the work finishes.
 */
package com.obreno.mmx.foundation.communication

import com.obreno.mmx.foundation.tools.PIMSNotification
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class IccEngine(private val scope: CoroutineScope) {

    private val notificationHandler = NotificationHandler()

    fun <T> addNotificationToListen(
        notifications: List<PIMSNotification>,
        action: ((T) -> Unit)?
    ) {
        notificationHandler.addNotificationToListen(notifications, action)
    }

    fun sendNotification(notification: PIMSNotification) {
        scope.launch {
            notificationHandler.sendNotification(notification)
        }
    }

    fun removeNotification(notifications: List<PIMSNotification>?) {
        scope.launch {
            notificationHandler.removeNotification(notifications)
        }
    }
}
