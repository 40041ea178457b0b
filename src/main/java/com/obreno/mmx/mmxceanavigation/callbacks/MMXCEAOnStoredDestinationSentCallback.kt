package com.obreno.mmx.mmxceanavigation.callbacks

import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationStoredLocation

/**
 * Told when a destination stored on the phone has reached the vehicle.
 */
interface MMXCEAOnStoredDestinationSentCallback {
    fun onStoredDestinationSent(destination: MMXCEANavigationStoredLocation)
}
