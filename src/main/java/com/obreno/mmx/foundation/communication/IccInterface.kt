package com.obreno.mmx.foundation.communication

import com.obreno.mmx.foundation.tools.PIMSNotification

interface IccInterface {
    /**
     * Subscribe the Component to notifications.
     * This method can subscribe to one or many PIMSNotifications.
     *
     * @param notifications List<PIMSNotification>
     */
    fun <T> addNotificationToListen(
        notifications: List<PIMSNotification>,
        action: ((T) -> Unit)? = null
    )

    /**
     * Sends notification that will trigger attached events
     *
     * @param notification PIMSNotification
     */
    fun sendNotification(notification: PIMSNotification)

    /**
     * Unsubscribe the Component from notifications.
     * This method can unsubscribe from one or many PIMSNotifications.
     *
     * @param notifications
     */
    fun removeNotification(notifications: List<PIMSNotification>? = null)
}
