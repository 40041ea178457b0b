/*
 * Function value that forwards a suggested-destination result to the callback's onResult; a null
 * location is passed through as is, not turned into an error.
 */
package com.obreno.cd2.vehicleconnection

import com.obreno.cd2.vehicleconnection.callbacks.VCGetSuggestedDestinationCallback
import com.obreno.cd2.vehicleconnection.model.VCNavigationLocation

internal class GetSuggestedDestinationHandler(val callback: VCGetSuggestedDestinationCallback) : (VCNavigationLocation?) -> Unit {
    override fun invoke(location: VCNavigationLocation?) = callback.onResult(location)
}
