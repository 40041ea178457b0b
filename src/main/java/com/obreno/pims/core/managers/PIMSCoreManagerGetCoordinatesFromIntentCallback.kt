package com.obreno.pims.core.managers

import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetCoordinatesCallback
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.pims.core.callbacks.MMXCEANavigationCallback

/**
 * [PIMSCoreManagerGetCoordinatesFromIntentCallback] - This class implements the getCoordinates option of the MMXCEANavigation for the Core Manager
 * @property callback Callback to get the current coordinates of the vehicle
 */
internal class PIMSCoreManagerGetCoordinatesFromIntentCallback (private val callback : MMXCEANavigationCallback<MMXCEANavigationLocation>) :
    MMXCEAGetCoordinatesCallback {
    /**
     * [onFailure] - This function is executed when the coordinates of the last navigation is not successful
     * @param error Error provided in case that vehicle coordinates could not be retrieved
     */
    override fun onFailure(error: MMXCEANavigationError) {
        // The navigation error is passed through unmapped to the core caller.
        callback.onFailure(error)
    }

    /**
     * [onSuccess] - This function is executed when the coordinates of the last navigation was successful
     * @param location Current location of the vehicle
     */
    override fun onSuccess(location: MMXCEANavigationLocation?) {
        // The location is nullable, so a success can still deliver no location; the core caller
        // has to handle a null result.
        callback.onSuccess(location)
    }

}
