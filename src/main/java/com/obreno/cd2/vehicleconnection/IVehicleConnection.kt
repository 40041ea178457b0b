/*
 * Declares the operations a vehicle connection offers: discovering vehicles, disconnecting, trip
 * subscription and acknowledgement, car data, privacy and smart-app settings, reading coordinates,
 * and sending destinations to a vehicle. Apart from getDevice, every method returns nothing and
 * hands its outcome to a callback argument. Most of them act on a Vehicle, so callers first need
 * one. Coordinate and suggested-destination lookups take no vehicle. Separate long-lived listeners
 * are managed through addCallback and removeCallback.
 */
package com.obreno.cd2.vehicleconnection

import android.content.Intent
import com.obreno.cd2.careasyapps.devices.Device
import com.obreno.cd2.vehicleconnection.callbacks.VCAckTripCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCConfigureSmartAppsCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCDisconnectCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCDiscoverCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCGetCarDataCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCGetCoordinatesCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCGetPrivacyCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCGetSuggestedDestinationCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCSendDestinationCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCSubscribeTripsCallback
import com.obreno.cd2.vehicleconnection.callbacks.VehicleConnectionCallback
import com.obreno.cd2.vehicleconnection.model.VCBrand
import com.obreno.cd2.vehicleconnection.model.VCEnvironment
import com.obreno.cd2.vehicleconnection.model.VCNavigationLocation
import com.obreno.cd2.vehicleconnection.model.VCTrip
import com.obreno.cd2.vehicleconnection.model.Vehicle

interface IVehicleConnection {

    /**
     * This is the only method that returns its result directly rather than through a callback.
     */
    fun getDevice(vehicle: Vehicle): Device

    /**
     * All three filter inputs are nullable, so callers may leave any of them out. The result still
     * arrives only through the callback.
     */
    fun discover(
        vins: Array<String>?,
        brand: VCBrand?,
        environment: VCEnvironment?,
        callback: VCDiscoverCallback
    )

    fun disconnect(vehicle: Vehicle, callback: VCDisconnectCallback)

    fun subscribeTrips(vehicle: Vehicle, callback: VCSubscribeTripsCallback)

    fun ackTrip(vehicle: Vehicle, trip: VCTrip, callback: VCAckTripCallback)

    fun getCarData(vehicle: Vehicle, callback: VCGetCarDataCallback)

    /**
     * The Intent must be non-null, unlike the text variant below, which also accepts null.
     */
    fun getCoordinatesFromIntent(intent: Intent, callback: VCGetCoordinatesCallback)

    fun getCoordinatesFromText(text: String?, callback: VCGetCoordinatesCallback)

    fun getSuggestedDestination(callback: VCGetSuggestedDestinationCallback)

    /**
     * The intent and text variants take a preserve flag. The location variant below has no such
     * flag.
     */
    fun sendDestinationFromIntent(
        vehicle: Vehicle,
        intent: Intent,
        preserve: Boolean,
        callback: VCSendDestinationCallback
    )

    fun sendDestinationFromLocation(
        vehicle: Vehicle,
        location: VCNavigationLocation,
        callback: VCSendDestinationCallback
    )

    fun sendDestinationFromText(
        vehicle: Vehicle,
        text: String,
        preserve: Boolean,
        callback: VCSendDestinationCallback
    )

    fun getPrivacy(vehicle: Vehicle, callback: VCGetPrivacyCallback)

    /**
     * The three Boolean settings are passed together in one call, so a caller changing one must
     * still supply the other two.
     */
    fun configureSmartApps(
        vehicle: Vehicle,
        activate: Boolean,
        positionRecording: Boolean,
        clearTrips: Boolean,
        callback: VCConfigureSmartAppsCallback
    )

    /**
     * Registers a VehicleConnectionCallback, a type distinct from the per-call callbacks above,
     * until it is passed to removeCallback.
     */
    fun addCallback(callback: VehicleConnectionCallback)

    fun removeCallback(callback: VehicleConnectionCallback)
}
