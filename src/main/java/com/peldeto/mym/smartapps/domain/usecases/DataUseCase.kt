package com.peldeto.mym.smartapps.domain.usecases

import com.base.domain.entities.StatTypeData
import com.base.domain.entities.TripBOMyM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.DashboardDataRepository
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.domain.usecases.UpdateFuelPriceUseCase
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.logger.LogCategory
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.stats.StatsResult

/**
 * DataUseCase
 *
 * @property getCurrentBrandUseCase
 * @property dashboardDataRepository
 * @property carRepository
 * @property tripsProviderRepository
 */
class DataUseCase(private val getCurrentBrandUseCase: GetCurrentBrandUseCase,
                       private val dashboardDataRepository: DashboardDataRepository,
                       private val carRepository: CarRepository,
                       private val tripsProviderRepository: TripsProviderRepository,
                       private val pimsTripNDriveRepository: PIMSTripNDriveRepository,
                       private val updateFuelPriceUseCase: UpdateFuelPriceUseCase,
                       private val unitServiceRepository: UnitServiceRepository
) {

    /**
     * Whether the app is primarily a Citroen app or not
     * @return True if the app is a Citroen app
     */
    fun isCitroen(): Boolean {
        return getCurrentBrandUseCase.isCitroen()
    }

    /**
     * Call repository to load stats for all requested types; the callback gets null on error.
     *
     * @param typeData
     * @param oldestTrip
     * @param lastTrip
     * @param callback
     */
    fun getStats(typeData: List<StatTypeData>, oldestTrip: TripBOMyM?, lastTrip: TripBOMyM?, callback: (stats: Map<StatTypeData, StatsResult>?) -> Unit) {
        dashboardDataRepository.getStats(typeData, oldestTrip, lastTrip, object: CallBackListener<Map<StatTypeData, StatsResult>> {
            override fun invoke(result: Map<StatTypeData, StatsResult>) {
                callback(result)
            }

            override fun onError(error: Failure) {
                // Failure details are dropped; null alone signals the error.
                callback(null)
            }
        })
    }

    /**
     * Get last title depending on previous stats
     *
     * @param result
     * @return title
     */
    fun getLastTitle(result: StatsResult?): String {
        return result?.let {
            // Empty title when there is no previous period or its total is exactly 0.
            if (it.previousPeriod != null && it.totalPreviousPeriod != 0f) {
                result.previousPeriod.toString()
            } else {
                ""
            }
        }?:""
    }

    fun isPricePerLitreAvailable(): Boolean {
        val car = carRepository.getSelectedCar()
        // Reads as (pricePerLiter ?: 0f) > 0f. No car or a null price gives false.
        return car?.pricePerLiter ?: 0f > 0f
    }


    /**
     * Get the current vehicle's fuel price defined by the user (not statistical value)
     *
     * @return
     */
     fun getPricePerLitreOfCurrentCar(): Float {
        var pricePerLiter = 0f
        val userCar = carRepository.getSelectedCar()
        if (userCar != null && userCar.pricePerLiter != null) {
            pricePerLiter = userCar.pricePerLiter!!
        }
        return pricePerLiter
    }

    /**
     * Update the current user fuel price
     *
     * @param inputValue
     * @param callbackViewModel
     */
    fun setFuelPrice(inputValue: String, callbackViewModel: (Boolean) -> Unit) {
        // Non-numeric input throws NumberFormatException. A price of zero or below changes
        // nothing, and the callback is never called.
        val fuelPrice = inputValue.toFloat()
        if (fuelPrice > 0) {
            // The local price is updated before the remote call, so a remote failure leaves it
            // changed. The callback reports only the remote result.
            carRepository.updatePricePerLiter(fuelPrice)
            val vin: String = carRepository.getSelectedCarVin()

            updateFuelPriceUseCase()

            pimsTripNDriveRepository.setFuelPrice(vin, fuelPrice,object:CallBackListener<Unit>{
                override fun invoke(result: Unit) {
                    MyMLogger.i(LogCategory.PIMS, "setFuelPrice for vin:$vin" )
                    callbackViewModel(true)
                }
                override fun onError(error: Failure) {
                    MyMLogger.e(LogCategory.PIMS, "Error in setFuelPrice ${error.errorCode}:${error.errorLabel}" )
                    callbackViewModel(false)
                }
            })
        }
    }

    /**
     *  Refresh the trips provider; the callback gets false on error
     *
     * @param callBack
     */
    fun refreshProvider(callBack: (Boolean) -> Unit) {
        tripsProviderRepository.refreshProvider(object : CallBackListener<Boolean> {
            override fun invoke(result: Boolean) {
                callBack(result)
            }

            override fun onError(error: Failure) {
                callBack(false)
            }

        })

    }

    /**
     * Get the latest trip of the selected car
     *
     * @param callback
     */
    fun getLatestTrip(callback: CallBackListener<TripBOMyM?>) {
        // With no selected car an empty VIN is passed on.
        return pimsTripNDriveRepository.getLatestTrip(carRepository.getSelectedCar()?.vin?:"",callback)
    }

    fun getEarliestTrip(callback: CallBackListener<TripBOMyM?>){
        return pimsTripNDriveRepository.getEarliestTrip(carRepository.getSelectedCar()?.vin?:"",callback)
    }
}
