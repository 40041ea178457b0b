/*
 * Declares the contract for discovering a vehicle, holding its connection and sending it
 * navigation data. Connection changes reach the one listener given to setListener, and each
 * request returns nothing, reporting its result through the callback passed to it.
 */
package com.obreno.mmx.mmxceanavigation.cea

import android.content.Intent
import com.obreno.cd2.vehicleconnection.model.Vehicle
import com.obreno.mmx.mmxceanavigation.model.Coordinates
import com.obreno.mmx.mmxceanavigation.model.DestinationIntent
import com.obreno.mmx.mmxceanavigation.model.DestinationLocation
import com.obreno.mmx.mmxceanavigation.model.DeviceResult
import com.obreno.mmx.mmxceanavigation.model.GetPrivacy
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation

interface ICeaManager {
    fun isDiscovering(): Boolean
    fun getDevice(): Vehicle?

    fun setListener(listener: (vehicleConnection: DeviceResult) -> Unit)
    fun startDiscover()
    fun disconnectDevice()
    /**
     * The first overload takes the destination from an Intent, and the second takes a prepared
     * location.
     */
    fun sendDestination(vin: String, intent: Intent, initSmartphone: Boolean, result: (DestinationIntent) -> Unit)
    fun sendDestination(vin: String?, destination: MMXCEANavigationLocation?, result: (DestinationLocation) -> Unit)
    fun getPrivacy(vin: String?, result: (GetPrivacy) -> Unit)
    fun getCoordinates(geoCode: String?, result: (Coordinates) -> Unit)
}
