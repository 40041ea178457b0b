/*
 * Copies the selected car's price per liter into any of its trips that have no price. invoke lists
 * the car's trips through a repository callback. It changes each trip whose price is zero or
 * negative in place and passes that subset to updateTrips, which sends one update per trip. Errors
 * at either stage are only logged.
 */
package com.base.domain.usecases

import com.base.domain.entities.TripBOMyM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.logger.LogCategory
import com.peldeto.logger.MyMLogger

class UpdateFuelPriceUseCase(
    private val carRepository: CarRepository,
    private val pimsTripNDriveRepository: PIMSTripNDriveRepository,
) {

    operator fun invoke(){
        val selectedCar = carRepository.getSelectedCarMMX()
        // Without a positive car price there is nothing to copy, so no trips are fetched.
        if (selectedCar != null && selectedCar.pricePerLiter > 0.0f) {
            pimsTripNDriveRepository.listTrips(
                selectedCar.vin,
                object : CallBackListener<List<TripBOMyM>> {
                    override fun invoke(result: List<TripBOMyM>) {
                        val tripsToUpdate = ArrayList<TripBOMyM>()
                        for (trip in result) {
                            // e.g. with a car price of 1.8, a trip at 0.0 is set to 1.8 and
                            // queued, while a trip at 1.5 is left unchanged.
                            if (trip.pricePerLiter <= 0.0f) {
                                trip.pricePerLiter = selectedCar.pricePerLiter
                                tripsToUpdate.add(trip)
                            }
                        }
                        updateTrips(tripsToUpdate)
                    }

                    override fun onError(error: Failure) {
                        MyMLogger.e(
                            LogCategory.PIMS, "Pims listTrips error: " +
                                    error.errorCode + ":" + error.errorLabel
                        )
                    }
                })
        }
    }

    private fun updateTrips(tripsToUpdate: List<TripBOMyM>) {
        for(trip in tripsToUpdate){
            // Each trip gets its own call and callback, so an error reported for one trip is only
            // logged and does not affect the others.
            pimsTripNDriveRepository.updateTrip(trip, object : CallBackListener<TripBOMyM> {
                override fun invoke(result: TripBOMyM) {
                    MyMLogger.i(
                        "Trip Updated: ${result.idTrip}"
                    )
                }

                override fun onError(error: Failure) {
                    MyMLogger.e(
                        "Pims updateTrip error: " +
                                error.errorCode + ":" + error.errorLabel
                    )
                }
            })
        }
    }
}
