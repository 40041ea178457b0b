/*
 * Unlike the location variant, this function value receives location and status together as
 * arguments and forwards both unchanged to the callback's onSuccess.
 */
package com.obreno.cd2.vehicleconnection

import com.obreno.cd2.vehicleconnection.callbacks.VCSendDestinationCallback
import com.obreno.cd2.vehicleconnection.model.VCNavigationLocation
import com.obreno.cd2.vehicleconnection.model.VCNavigationStatus

internal class SendDestinationFromTextSuccessHandler(val callback: VCSendDestinationCallback) : (VCNavigationLocation, VCNavigationStatus) -> Unit {
    override fun invoke(location: VCNavigationLocation, status: VCNavigationStatus) = callback.onSuccess(location, status)
}
