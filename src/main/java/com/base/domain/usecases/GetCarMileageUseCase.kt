/*
 * Sends the selected car's mileage through a callback. With no selected car it sends -1. Otherwise
 * it uses the mileage from the latest car info fetched by VIN, then the stored car's mileage, then
 * -1.
 */
package com.base.domain.usecases

import com.base.domain.entities.CarInfoMyM
import com.base.domain.repository.CarHelperRepository
import com.base.domain.repository.CarRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.logger.MyMLogger

class GetCarMileageUseCase(
    private val carRepository: CarRepository,
    private val carHelperRepository: CarHelperRepository
) {
    operator fun invoke(mileageCallback: (Long) -> Unit) {
        val selectedCar = carRepository.getSelectedCar()
        if (selectedCar == null) {
            mileageCallback.invoke(-1L)
        } else {
            carRepository.getSelectedCar()?.let { carMym ->
                carHelperRepository.getLastCarInfo(
                    carMym.vin,
                    object : CallBackListener<CarInfoMyM?> {
                        override fun invoke(result: CarInfoMyM?) {
                            // Example: if the result's mileage is null and the stored mileage is
                            // 12000, the callback gets 12000. If both are null, it gets -1.
                            mileageCallback.invoke(result?.mileage?.toLong() ?: selectedCar.mileage ?: -1L)
                        }

                        override fun onError(error: Failure) {
                            MyMLogger.e("getLastCarInfo error: ${error.errorCode}:${error.errorLabel}")
                            // On error the code and label are logged, and only the stored mileage,
                            // or -1, is used.
                            mileageCallback.invoke(selectedCar.mileage ?: -1L)
                        }
                    })
            }
        }
    }
}
