/*
 * The status-only result carries no location, so the location is captured at construction and
 * paired with every status passed to onSuccess.
 */
package com.obreno.cd2.vehicleconnection

import com.obreno.cd2.vehicleconnection.callbacks.VCSendDestinationCallback
import com.obreno.cd2.vehicleconnection.model.VCNavigationLocation
import com.obreno.cd2.vehicleconnection.model.VCNavigationStatus

internal class SendDestinationFromLocationSuccessHandler(val callback: VCSendDestinationCallback, val location: VCNavigationLocation) : (VCNavigationStatus) -> Unit {
    override fun invoke(status: VCNavigationStatus) = callback.onSuccess(location, status)
}
