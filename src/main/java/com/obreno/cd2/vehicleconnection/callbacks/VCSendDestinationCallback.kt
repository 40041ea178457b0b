package com.obreno.cd2.vehicleconnection.callbacks

import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.cd2.vehicleconnection.model.VCNavigationLocation
import com.obreno.cd2.vehicleconnection.model.VCNavigationStatus

/**
 * On success, receives a non-null VCNavigationLocation together with a VCNavigationStatus, and on
 * failure it receives a VCError.
 */
interface VCSendDestinationCallback {

    fun onSuccess(location: VCNavigationLocation, status: VCNavigationStatus)

    fun onError(error: VCError)
}
