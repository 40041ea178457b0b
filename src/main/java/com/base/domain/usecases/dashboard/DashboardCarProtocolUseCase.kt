/*
 * Assembles a connectable-type DashboardModel for the selected car from the latest car info, and
 * hands unit, distance and consumption formatting straight to the unit service repository.
 * getCarProtocolData reads the selected car before starting the asynchronous request, so that
 * car's stored mileage can fill in when no info arrives.
 */
package com.base.domain.usecases.dashboard

import com.base.domain.entities.CarInfoMyM
import com.base.domain.entities.DashboardModel
import com.base.domain.entities.DashboardType
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.usecases.CarUseCase
import com.base.utils.CallBackListener
import com.base.utils.Failure
import java.text.NumberFormat

class DashboardCarProtocolUseCase(
    private val carUseCase: CarUseCase,
    private val carRepository: CarRepository,
    private val unitServiceRepository: UnitServiceRepository
) {
    fun getCarProtocolData(callBackListener: CallBackListener<DashboardModel>) {
        val car: UserCarMYM? = carRepository.getSelectedCar()
        val model = DashboardModel(DashboardType.CONNECTABLE_TYPE)

        carUseCase.getLastCarInfo(object : CallBackListener<CarInfoMyM?> {

            override fun invoke(result: CarInfoMyM?) {
                // With info present, its fuel values, mileage and date are copied. Without it, or
                // on error below, fuel level and autonomy become -1F and mileage comes from the
                // selected car, or 0 when no car is selected. dateInfo is left unset in both
                // fallback paths.
                result?.let {
                    model.fuelLevel = it.fuelLevel
                    model.fuelAutonomy = it.fuelAutonomy
                    model.mileage = it.mileage.toLong()
                    model.dateInfo = it.dateInfo
                } ?: run {
                    model.fuelLevel = -1F
                    model.fuelAutonomy = -1F
                    model.mileage = car?.mileage ?: 0L
                }
                // Each of the three paths ends by passing the same model object to the caller's
                // listener.
                callBackListener.invoke(model)
            }

            override fun onError(error: Failure) {
                model.fuelLevel = -1F
                model.fuelAutonomy = -1F
                model.mileage = car?.mileage ?: 0L
                callBackListener.invoke(model)
            }
        })
    }

    fun getSelectedCar() = carRepository.getSelectedCar()

    fun getDistanceUnit(): String = unitServiceRepository.getDistanceUnit()

    fun getFormattedDistance(fuelAutonomy: Float): String = unitServiceRepository.getDistanceFormated(fuelAutonomy)

    /**
     * Queries with the selected car's VIN and the fixed arguments 7 and 1L, and the result arrives
     * through the callback.
     */
    fun getAverageConsumptionLastDays(callback: CallBackListener<Float>) = unitServiceRepository.getAverageConsumptionLastDays(carRepository.getSelectedCarVin(), 7, 1L, callback)

    fun getAverageConsumptionUnit(): String = unitServiceRepository.getAverageConsumptionUnit()

    fun getNumberFormatOneDec(): NumberFormat = unitServiceRepository.getNumberFormatOneDec()

}
