/*
 * Event-bus base class where a dashboard tab registers three callbacks, for protocol strategy, new
 * trips and user contract, each taking a ResultEvent<Boolean>; registerBus and unregisterBus come
 * as a pair.
 */
package com.base.data.datasources

import com.base.framework.datasources.impl.EventBusDataSource
import de.greenrobot.event.EventBus
import com.base.domain.entities.ResultEvent

abstract class DashboardTabFragmentDataSource(bus: EventBus) : EventBusDataSource(bus) {
    abstract fun registerCallbackCarProtocolStrategy(callback: (ResultEvent<Boolean>) -> kotlin.Unit)
    abstract fun registerCallbackCarProtocolNewTrip(callback: (ResultEvent<Boolean>) -> kotlin.Unit)
    abstract fun registerCallbackUserContract(callback: (ResultEvent<Boolean>) -> kotlin.Unit)
    abstract fun registerBus()
    abstract fun unregisterBus()
}
