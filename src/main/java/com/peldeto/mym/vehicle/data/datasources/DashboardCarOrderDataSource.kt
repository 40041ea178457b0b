package com.peldeto.mym.vehicle.data.datasources

import com.base.domain.entities.OrderSuccessEventData
import com.base.domain.entities.ResultEvent
import com.base.framework.datasources.impl.EventBusDataSource
import de.greenrobot.event.EventBus

/**
 * Event-bus-backed source of the ordered car's updates for the dashboard; registerBus must be
 * called before the events are expected, unregisterBus afterwards.
 */
abstract class DashboardCarOrderDataSource(bus: EventBus) : EventBusDataSource(bus) {
    abstract fun getOrderSuccessEvent(callback: (ResultEvent<OrderSuccessEventData>) -> Unit)
    abstract fun registerBus()
    abstract fun unregisterBus()
}
