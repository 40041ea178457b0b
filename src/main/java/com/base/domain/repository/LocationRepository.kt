package com.base.domain.repository

import com.base.framework.datasources.impl.SmartphoneLocationListener
import com.base.utils.CallBackListener
import com.peldeto.carprotocol.bta.service.LocationBO

/**
 * interface to manage the user's location
 * */
interface LocationRepository {

    /**
     * This method is used for deleting the location
     * */
    fun deleteLocation(vin: String)

    /**
     * This method is used for getting the destination
     * @param callBackListener is the callback for sending back the result
     * */
    fun getDestination(vin: String, callBackListener: CallBackListener<LocationBO?>)

    /**
     * This method is used for getting the saved location
     * @param realTime : either true or false
     * @param callBackListener is the callback for sending back the result
     * */
    fun getSavedLocation(vin: String, realTime: Boolean, callBackListener: CallBackListener<LocationBO?>)

    /**
     * This method is used for saving the location
     * @param listener : Smartphone location listener
     * */
    fun saveLocation(vin: String, listener: SmartphoneLocationListener?): LocationBO?

    /**
     * This method is used for saving the location
     * @param location: location bo
     * */
    fun saveLocation(vin: String, location: LocationBO)
}
