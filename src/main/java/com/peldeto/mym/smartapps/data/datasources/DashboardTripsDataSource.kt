package com.peldeto.mym.smartapps.data.datasources

import com.base.domain.entities.ResultEvent
import com.base.framework.datasources.impl.EventBusDataSource
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractsSuccessEvent
import de.greenrobot.event.EventBus

/**
 * Event-bus-backed source of the user's contracts for the trips dashboard; registerBus must be
 * called before the events are expected, unregisterBus afterwards.
 */
abstract class DashboardTripsDataSource(bus: EventBus) : EventBusDataSource(bus) {
    abstract fun registerListener(callback: (ResultEvent<UserContractsSuccessEvent>) -> Unit)
    abstract fun registerBus()
    abstract fun unregisterBus()
}
