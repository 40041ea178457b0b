/*
 * Turns each RemoteSuccessEvent from the EventBus into a ResultEvent.Success holding the vehicle
 * information converted with toMym, and hands it to the callback saved by
 * getInfoRemoteSuccessEvent. Register and unregister are delegated to the parent's methods.
 */
package com.peldeto.mym.lev.framework.datasources.impl

import com.base.domain.entities.LRRVehicleInformationMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.toMym
import com.peldeto.mym.events.RemoteSuccessEvent
import com.peldeto.mym.lev.data.datasources.AirConditionDataSource
import de.greenrobot.event.EventBus

class AirConditionDataSourceImpl constructor(private val bus: EventBus) :
    AirConditionDataSource(bus) {

    /**
     * Holds the most recent callback, replaced on every getInfoRemoteSuccessEvent call; while
     * null, onEvent converts the event but the result is dropped.
     */
    private var callback: ((ResultEvent<LRRVehicleInformationMYM>) -> Unit)? = null

    override suspend fun getInfoRemoteSuccessEvent(callback: (ResultEvent<LRRVehicleInformationMYM>) -> Unit) {
        this.callback = callback
    }

    /**
     * This method allows to be informed of this event and process the information received
     */
    fun onEvent(event: RemoteSuccessEvent) {
        val success = ResultEvent.Success(event)
        // Unwraps the event again and converts its lrrVehiculeInformation, so the callback
        // receives the domain model rather than the raw event.
        val r = ResultEvent.Success(success.value.lrrVehiculeInformation.toMym())
        callback?.invoke(r)
    }

    override fun unregisterBus() = unregister()
    override fun registerBus() = register()
}
