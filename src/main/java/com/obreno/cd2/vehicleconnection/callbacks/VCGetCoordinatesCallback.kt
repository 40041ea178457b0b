/*
 * Success carries a possibly null VCNavigationLocation, so callers must handle a missing location,
 * and failure carries a VCError.
 */
package com.obreno.cd2.vehicleconnection.callbacks

import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.cd2.vehicleconnection.model.VCNavigationLocation

interface VCGetCoordinatesCallback {

    fun onSuccess(location: VCNavigationLocation?)

    fun onError(error: VCError)
}
