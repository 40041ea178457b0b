package com.base.framework.datasources.impl

import de.greenrobot.event.EventBus

/**
 * Base of the data sources that receive their results as EventBus events: register() subscribes
 * this object's onEvent methods to the bus, unregister() removes them.
 */
abstract class EventBusDataSource(private val bus: EventBus) {

    fun register() {
        if (!bus.isRegistered(this)) {
            bus.register(this)
        }
    }

    fun unregister() {
        if (bus.isRegistered(this)) {
            bus.unregister(this)
        }
    }
}
