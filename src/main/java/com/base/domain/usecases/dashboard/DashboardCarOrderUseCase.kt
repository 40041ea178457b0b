/*
 * Supplies dashboard data for the order case: a model tagged ISORDER_TYPE, a check on the selected
 * car's VIN, and the order read from the car repository.
 */
package com.base.domain.usecases.dashboard

import com.base.domain.entities.DashboardModel
import com.base.domain.entities.DashboardType
import com.base.domain.entities.OrderBOMyM
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DashboardCarOrderUseCase(
    private val carRepository: CarRepository
) {

    suspend fun getCarOrderData() : DashboardModel = withContext(Dispatchers.Default){
        return@withContext DashboardModel(DashboardType.ISORDER_TYPE)
    }

    fun hasRealVIN() : Boolean {
        val car = carRepository.getSelectedCar()
        // Gives true only when a car is selected and its vin differs from its orderId; no selected
        // car gives false.
        return car!=null && car.vin != car.orderId
    }

    /**
     * Return Order info
     */
    fun getOrder() : OrderBOMyM? {
        return carRepository.getOrder()
    }
}
