package com.base.data.datasources

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserCarMYM

interface VehicleDataSource {
    fun registerBus()
    fun unregisterBus()
    suspend fun getVehicleInfo(vin: String, callback: (ResultEvent<UserCarMYM>) -> Unit)
    suspend fun addCar(mileage: String, callback: (ResultEvent<Unit>) -> Unit)
    fun getAllCars(vin: String): List<UserCarMYM>
}
