package com.peldeto.mym.vehicle.domain.repository

import com.base.domain.entities.OrderSuccessEventData
import com.base.domain.entities.ResultEvent

/** The ordered car's updates for the dashboard, received from the bus while registered. */
interface DashboardCarOrderRepository {
    fun getOrderSuccessEvent(callback: (ResultEvent<OrderSuccessEventData>) -> Unit)
    fun registerBus()
    fun unregisterBus()
}
