/*
 * Turns trip and contract events from the EventBus into ResultEvent<Boolean> calls on three
 * callbacks, each registered separately. Trip-list results report whether more trips exist.
 * New-trip events, for one trip or many, report true, and a contract success reports true. The
 * greenrobot library delivers onEventMainThread handlers on the main thread, while the contract
 * handler uses onEvent and runs on the posting thread. Each slot holds one callback, a new
 * registration replaces the old one, and events that arrive while a slot is empty are dropped.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.DashboardTabFragmentDataSource
import com.base.domain.entities.ResultEvent
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripEvent
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripsErrorEvent
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripsSuccessEvent
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractsSuccessEvent

import de.greenrobot.event.EventBus

class DashboardTabFragmentDataSourceImpl constructor(
    private val bus: EventBus
) : DashboardTabFragmentDataSource(bus) {

    private var callbackCarProtocolStrategy: ((ResultEvent<Boolean>) -> kotlin.Unit)? = null
    private var callbackCarProtocolNewTrip: ((ResultEvent<Boolean>) -> kotlin.Unit)? = null
    private var callbackUserContract: ((ResultEvent<Boolean>) -> kotlin.Unit)? = null

    override fun registerCallbackCarProtocolStrategy(callback: (ResultEvent<Boolean>) -> kotlin.Unit) {
        this.callbackCarProtocolStrategy = callback
    }

    override fun registerCallbackCarProtocolNewTrip(callback: (ResultEvent<Boolean>) -> kotlin.Unit) {
        this.callbackCarProtocolNewTrip = callback
    }

    override fun registerCallbackUserContract(callback: (ResultEvent<Boolean>) -> kotlin.Unit) {
        this.callbackUserContract = callback
    }

    /**
     * The Boolean here is the event's isHasMore, not a fixed true, so it tells the caller whether
     * more trips exist.
     */
    fun onEventMainThread(event: CarProtocolStrategyGetTripsSuccessEvent) {
        val successEvent = ResultEvent.Success(event.isHasMore)
        this.callbackCarProtocolStrategy?.let {
            it.invoke(successEvent)
        }
    }

    fun onEventMainThread(event: CarProtocolStrategyGetTripsErrorEvent) {
        val errorEvent = ResultEvent.Failure(event.errorCode)
        this.callbackCarProtocolStrategy?.let {
            it.invoke(errorEvent)
        }
    }

    /**
     * Both new-trip events send Success(true) to the same callback, so the caller cannot tell a
     * single new trip from several.
     */
    fun onEventMainThread(event: CarProtocolNewTripEvent) {
        val successEvent = ResultEvent.Success(true)
        this.callbackCarProtocolNewTrip?.let {
            it.invoke(successEvent)
        }
    }

    fun onEventMainThread(event: CarProtocolNewTripsEvent) {
        val successEvent = ResultEvent.Success(true)
        this.callbackCarProtocolNewTrip?.let {
            it.invoke(successEvent)
        }
    }

    /**
     * No failure event is handled for contracts, so callbackUserContract only ever receives
     * Success(true).
     */
    fun onEvent(event: UserContractsSuccessEvent) {
        val successEvent = ResultEvent.Success(true)
        this.callbackUserContract?.let {
            it.invoke(successEvent)
        }
    }

    override fun registerBus() {
        register()
    }

    override fun unregisterBus() {
        unregister()
    }
}
