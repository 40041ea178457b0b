/*
 * Routes published notifications to one subscriber per notification name. Each subscription
 * becomes a NotificationData whose collector runs on this object's IO scope. Publishing looks up
 * the entry by name and forwards the notification to its callback. Unsubscribing cancels those
 * collectors and removes their entries; a null list clears everything.
 */
package com.obreno.mmx.foundation.notificationCenter

import com.obreno.mmx.foundation.tools.PIMSNotification
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext

object PIMSNotificationCenter : CoroutineScope
{

    // Keyed by notification name, so a later subscribe to the same name replaces the earlier
    // listener.
    private val  contextList = ConcurrentHashMap<String, NotificationData<*>>()


    private val job = SupervisorJob()

    // The supervisor job keeps one failing collector from cancelling the other collectors.
    override val coroutineContext: CoroutineContext = Dispatchers.IO + job


    // Subscribe to notification
    fun<T> subscribe(notifications: List<PIMSNotification>, action: ((data: T) -> Unit)?) {

       for (notification in notifications) {
           val data = NotificationData(this, action)
           data.initialize()
           if (contextList.containsKey(notification.name)) {
               // Subscribe is not suspending, so the replaced collector is cancelled in a launched
               // coroutine.
               contextList.replace(notification.name, data)?.let { previous -> launch { previous.cancel() } }
           } else {
               contextList[notification.name] = data
           }
       }

    }

    // Publish notification
    suspend fun publish(notification: PIMSNotification) {
        // Names with no subscriber are ignored.
        val contextToNotify = contextList[notification.name] ?: return
        (contextToNotify as NotificationData<PIMSNotification>).send(notification)
    }

    suspend fun unsubscribe(notifications: List<PIMSNotification>?) {

        if (notifications == null) {
            unsubscribeAll()
            return
        }

        for (notification in notifications) {
            contextList[notification.name]?.cancel()
            contextList.remove(notification.name)
        }

    }

    private suspend fun unsubscribeAll() {
        // Cancels every coroutine launched on this scope but leaves the supervisor job active, so
        // later subscriptions still work.
        coroutineContext.cancelChildren()
        contextList.values.forEach {
            it.cancel()
        }
        contextList.clear()
    }

}
