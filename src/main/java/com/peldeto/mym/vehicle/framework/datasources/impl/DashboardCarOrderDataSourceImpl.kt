/*
 * Listens on the EventBus and turns each UserGetOrderSuccessEvent into a ResultEvent.Success. It
 * then passes that result to the one stored callback. Events reach it only between registerBus()
 * and unregisterBus().
 */
package com.peldeto.mym.vehicle.framework.datasources.impl

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.toMym
import com.peldeto.mmx.userprofile.implementation.event.UserGetOrderSuccessEvent
import com.peldeto.mym.vehicle.data.datasources.DashboardCarOrderDataSource
import com.base.domain.entities.OrderSuccessEventData
import de.greenrobot.event.EventBus

class DashboardCarOrderDataSourceImpl(bus: EventBus) : DashboardCarOrderDataSource(bus) {
    /**
     * Holds only the latest callback; each later call to getOrderSuccessEvent replaces it.
     */
    private var callback: ((ResultEvent<OrderSuccessEventData>) -> Unit)? = null

    override fun getOrderSuccessEvent(callback: (ResultEvent<OrderSuccessEventData>) -> Unit) {
        this.callback = callback
    }

    @Suppress("unused")
    fun onEvent(event: UserGetOrderSuccessEvent) {
        val event = ResultEvent.Success(
            OrderSuccessEventData(
                event.userEmail,
                event.orderBO.toMym(),
                event.orderId
            )
        )
        // Drops the event if no callback has been set yet.
        callback?.invoke(event)
    }

    override fun registerBus() {
        register()
    }

    override fun unregisterBus() {
        unregister()
    }
}
