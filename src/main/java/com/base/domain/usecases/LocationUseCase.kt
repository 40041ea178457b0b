/*
 * Passes location operations keyed by VIN straight to the location repository, with no checks and
 * no thread switching.
 */
package com.base.domain.usecases

import com.base.domain.repository.LocationRepository
import com.base.framework.datasources.impl.SmartphoneLocationListener
import com.base.utils.CallBackListener
import com.peldeto.carprotocol.bta.service.LocationBO

class LocationUseCase(private val locationRepository: LocationRepository) {
    /**
     * Returns whatever location the repository saves from the listener. Both the listener and the
     * result may be null.
     */
    fun saveLocation(vin: String, listener: SmartphoneLocationListener?): LocationBO? {
        return locationRepository.saveLocation(vin, listener)
    }

    fun saveLocation(vin: String, location: LocationBO) {
        locationRepository.saveLocation(vin, location)
    }

    fun deleteLocation(vin: String) {
        locationRepository.deleteLocation(vin)
    }

    /**
     * The destination arrives through the callback rather than a return value, so callers must
     * wait for it to be called.
     */
    fun getDestination(vin: String, callBackListener: CallBackListener<LocationBO?>) {
        locationRepository.getDestination(vin, callBackListener)
    }
}
