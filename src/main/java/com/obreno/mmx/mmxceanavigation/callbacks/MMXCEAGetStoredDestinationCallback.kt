package com.obreno.mmx.mmxceanavigation.callbacks

import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationStoredLocation

/**
 * The destinations stored for the signed-in user, one per vin.
 */
interface MMXCEAGetStoredDestinationCallback : BaseCallback {
    fun onSuccess(destinations: List<MMXCEANavigationStoredLocation>)
}
