/*
 * Looks up the last destination sent to the selected car: the VIN comes from the car repository,
 * and the destination for that VIN from the location repository.
 */
package com.peldeto.mym.vehicle.data.repository.impl

import com.base.domain.repository.CarRepository
import com.base.domain.repository.LocationRepository
import com.base.utils.CallBackListener
import com.peldeto.carprotocol.bta.service.LocationBO
import com.peldeto.mym.vehicle.domain.repository.LastMileGuidanceRepository

class LastMileGuidanceRepositoryImpl(
    private val carRepository: CarRepository,
    private val locationRepository: LocationRepository
) : LastMileGuidanceRepository {

    /**
     * The last destination sent to the selected car; with no selected car the listener gets null.
     */
    override fun getLastDestination(callBackListener: CallBackListener<LocationBO?>) {
        val vin = carRepository.getSelectedCarVin()
        // Null and empty VINs are treated alike, and the location repository is then not asked at
        // all.
        if (vin.isNullOrEmpty()) {
            callBackListener.invoke(null)
        } else {
            locationRepository.getDestination(vin, callBackListener)
        }
    }
}
