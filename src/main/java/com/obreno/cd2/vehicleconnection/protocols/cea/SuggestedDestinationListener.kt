/*
 * Wraps a nullable suggested destination from the navigation component. A present location is
 * copied into a VCNavigationLocation, and an absent one is passed on as null, so onResult runs
 * exactly once per result either way.
 */
package com.obreno.cd2.vehicleconnection.protocols.cea

import com.obreno.cd2.careasyapps_navigation_component.CeaNavigationLocation
import com.obreno.cd2.careasyapps_navigation_component.SuggestedDestinationCallback
import com.obreno.cd2.vehicleconnection.VCLogger
import com.obreno.cd2.vehicleconnection.model.VCNavigationLocation

internal class SuggestedDestinationListener(private val onResult: (VCNavigationLocation?) -> Unit) :
    SuggestedDestinationCallback {
    override fun result(location: CeaNavigationLocation?) {
        VCLogger.d("getSuggestedDestination.result: ")
        VCLogger.d("location: $location")
        location?.let {
            val loc = VCNavigationLocation(it.latitude, it.longitude, it.address)
            onResult(loc)
        } ?: onResult(null)
    }
}
