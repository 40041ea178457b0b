/*
 * Bridges the navigation component's coordinate lookup to Kotlin lambdas. A result is copied field
 * by field (latitude, longitude, address) into a VCNavigationLocation and passed to success. An
 * error becomes a VCError passed to failure, and the nested CEA error is unwrapped when the
 * navigation code says one is inside.
 */
package com.obreno.cd2.vehicleconnection.protocols.cea

import com.obreno.cd2.careasyapps_navigation_component.CeaNavigationError
import com.obreno.cd2.careasyapps_navigation_component.CeaNavigationLocation
import com.obreno.cd2.careasyapps_navigation_component.GetCoordinatesCallback
import com.obreno.cd2.vehicleconnection.VCLogger
import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.cd2.vehicleconnection.model.VCNavigationLocation

internal class CoordinatesFromIntentCallback(
    private val success: (VCNavigationLocation) -> Unit,
    private val failure: (VCError) -> Unit
) : GetCoordinatesCallback {
    override fun result(location: CeaNavigationLocation) {
        VCLogger.d("getCoordinatesFromIntent.result: ")
        VCLogger.d("location: $location")
        val vcLoc = VCNavigationLocation(
            location.latitude,
            location.longitude,
            location.address
        )
        success(vcLoc)
    }

    override fun error(error: CeaNavigationError) {
        VCLogger.d("getCoordinatesFromIntent.error: ")
        VCLogger.d("error: $error")
        // 30600 carries the underlying CEA error in subError
        val err = if (error.code == 30600) {
            VCError.CeaError(error.subError.code, error.subError.message)
        } else {
            // Every code other than 30600 keeps the navigation code and description, so callers
            // can tell the two error kinds apart by VCError subtype.
            VCError.NavigationError(error.code, error.description)
        }
        failure(err)
    }
}
