/*
 * Base for vehicle data sources built on a greenrobot EventBus: subclasses register and unregister
 * with the bus, and report vehicle lookups and car additions through ResultEvent callbacks from
 * suspend functions.
 */
package com.base.data.datasources

import com.base.framework.datasources.impl.EventBusDataSource
import de.greenrobot.event.EventBus
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserCarMYM

abstract class VehicleDataSource(bus: EventBus) : EventBusDataSource(bus) {
    abstract fun registerBus()
    abstract fun unregisterBus()
    abstract suspend fun getVehicleInfo(vin: String, callback: (ResultEvent<UserCarMYM>) -> Unit)
    abstract suspend fun addCar(mileage: String, callback: (ResultEvent<Unit>) -> Unit)
    abstract fun getAllCars(vin: String): List<UserCarMYM>
}
