/*
 * Event-bus base class that subscribes or unsubscribes LRR notifications named by a Byte and sends
 * the MyM opt-in as a Boolean.
 */
package com.base.data.datasources


import com.base.framework.datasources.impl.EventBusDataSource
import de.greenrobot.event.EventBus
abstract class LongRangeRemoteDataSource(bus: EventBus) : EventBusDataSource(bus) {
    abstract fun subscribeToLRRNotifications(rczNotification: Byte)
    abstract fun unsubscribeToLRRNotifications(rczNotification: Byte)
    abstract fun sendMyMOptINSalesForce(optIn: Boolean)
}
