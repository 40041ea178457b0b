package com.peldeto.mym.lev.data.datasources

import com.base.domain.entities.LRRVehicleInformationMYM
import com.base.domain.entities.ResultEvent
import de.greenrobot.event.EventBus

/**
 * A source of the vehicle information that the event bus delivers after a remote command. The
 * subclass receives the events in its onEvent methods while registered.
 */
abstract class AirConditionDataSource(private val bus: EventBus) {

    abstract suspend fun getInfoRemoteSuccessEvent(callback: (ResultEvent<LRRVehicleInformationMYM>) -> Unit)

    abstract fun registerBus()

    abstract fun unregisterBus()

    /**
     * Registers once; a second call while registered does nothing.
     */
    protected fun register() {
        if (!bus.isRegistered(this)) bus.register(this)
    }

    protected fun unregister() {
        if (bus.isRegistered(this)) bus.unregister(this)
    }
}
