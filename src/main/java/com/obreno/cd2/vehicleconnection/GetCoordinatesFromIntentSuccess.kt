/*
 * Adapts a VCGetCoordinatesCallback into a one-argument function that takes the resolved
 * VCNavigationLocation and passes it straight to onSuccess.
 */
package com.obreno.cd2.vehicleconnection

import com.obreno.cd2.vehicleconnection.callbacks.VCGetCoordinatesCallback
import com.obreno.cd2.vehicleconnection.model.VCNavigationLocation

internal class GetCoordinatesFromIntentSuccess(private val callback: VCGetCoordinatesCallback) : Function1<VCNavigationLocation, Unit> {
    override fun invoke(location: VCNavigationLocation) {
        callback.onSuccess(location)
    }
}
