/*
 * Works out a GTM status for the selected car and stores it with the car through setUserCarData,
 * on the default dispatcher. Order cars get "ORDER" and cars flagged as non-compatible get
 * "NO_CONNECTED_SERVICES". For any other car the status depends on getLastCarInfo: data present
 * gives "CONNECTED_SERVICES_ACTIVATED", while absent data or an error gives
 * "CONNECTED_SERVICES_NOT_ACTIVATED". Without a selected car nothing is set.
 */
package com.base.domain.usecases

import com.base.domain.entities.CarInfoMyM
import com.base.domain.repository.CarHelperRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.MymGTMHelperRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.logger.MyMLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InitGTMForCarUseCase (
    private val carRepository: CarRepository,
    private val mymGTMHelperRepository: MymGTMHelperRepository,
    private val carHelperRepository: CarHelperRepository
){
    /**
     * The last branch finishes inside a callback, so invoke may return before the status is
     * stored.
     */
    suspend operator fun invoke(){
        withContext(Dispatchers.Default) {
            carRepository.getSelectedCar()?.apply {
                // A null isOrder counts as not an order. Because this check comes first, a car
                // that is both an order and non-compatible gets "ORDER".
                if (isOrder == true) {
                    mymGTMHelperRepository.setUserCarData(
                        carTmp = this,
                        status = "ORDER"
                    )
                    // This leaves only the apply block, which skips the car info lookup below.
                    return@apply
                } else if (isNoneCompatible() == true) {
                    mymGTMHelperRepository.setUserCarData(
                        carTmp = this,
                        status = "NO_CONNECTED_SERVICES"
                    )
                    return@apply
                }
                // Will check if car has Last Car Info
                carHelperRepository.getLastCarInfo(vin = vin, object : CallBackListener<CarInfoMyM?> {
                    override fun invoke(carInfoMyM: CarInfoMyM?) {
                        if (carInfoMyM != null) {
                            // Car has Car Info
                            mymGTMHelperRepository.setUserCarData(
                                carTmp = this@apply,
                                status = "CONNECTED_SERVICES_ACTIVATED"
                            )
                        } else {
                            mymGTMHelperRepository.setUserCarData(
                                carTmp = this@apply,
                                status = "CONNECTED_SERVICES_NOT_ACTIVATED"
                            )
                        }
                    }

                    override fun onError(error: Failure) {
                        // The error is logged and then treated the same as missing car info.
                        MyMLogger.e("Failed getLastCarInfo: $error")
                        mymGTMHelperRepository.setUserCarData(
                            carTmp = this@apply,
                            status = "CONNECTED_SERVICES_NOT_ACTIVATED"
                        )
                    }

                })
            }
        }
    }
}
