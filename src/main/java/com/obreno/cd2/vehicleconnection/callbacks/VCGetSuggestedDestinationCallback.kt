/*
 * Has a single result method and no error method, and the location passed may be null.
 */
package com.obreno.cd2.vehicleconnection.callbacks

import com.obreno.cd2.vehicleconnection.model.VCNavigationLocation

interface VCGetSuggestedDestinationCallback {
    fun onResult(location: VCNavigationLocation?)
}
