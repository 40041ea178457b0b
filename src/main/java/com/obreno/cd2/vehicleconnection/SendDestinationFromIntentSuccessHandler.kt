/*
 * Function value for the intent-based destination send: the location and navigation status both
 * arrive as arguments and go unchanged to the callback's onSuccess.
 */
package com.obreno.cd2.vehicleconnection

import com.obreno.cd2.vehicleconnection.callbacks.VCSendDestinationCallback
import com.obreno.cd2.vehicleconnection.model.VCNavigationLocation
import com.obreno.cd2.vehicleconnection.model.VCNavigationStatus

internal class SendDestinationFromIntentSuccessHandler(val callback: VCSendDestinationCallback) : (VCNavigationLocation, VCNavigationStatus) -> Unit {
    override fun invoke(location: VCNavigationLocation, status: VCNavigationStatus) = callback.onSuccess(location, status)
}
