/*
 * Bridges the navigation module to the vehicle connection manager. It registers itself for vehicle
 * events at construction, keeps track of the one current vehicle and forwards found, lost and
 * error events to a single listener as DeviceResult values. Discovery, disconnection and the
 * destination, coordinate and privacy requests are passed to the manager with anonymous callbacks,
 * and the VC results are mapped into this module's result types. The destination and privacy
 * requests need a current vehicle, so setting a listener through setListener before startDiscover
 * is how callers learn when one is found.
 */
package com.obreno.mmx.mmxceanavigation.cea

import android.content.Intent

import com.obreno.cd2.vehicleconnection.VehicleConnectionManager
import com.obreno.cd2.vehicleconnection.callbacks.VCDisconnectCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCDiscoverCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCGetCoordinatesCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCGetPrivacyCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCSendDestinationCallback
import com.obreno.cd2.vehicleconnection.callbacks.VehicleConnectionCallback
import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.cd2.vehicleconnection.model.VCNavigationLocation
import com.obreno.cd2.vehicleconnection.model.VCNavigationStatus
import com.obreno.cd2.vehicleconnection.model.VCPrivacy
import com.obreno.cd2.vehicleconnection.model.Vehicle
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationEnvironment
import com.obreno.mmx.mmxceanavigation.model.Coordinates
import com.obreno.mmx.mmxceanavigation.model.DestinationIntent
import com.obreno.mmx.mmxceanavigation.model.DestinationLocation
import com.obreno.mmx.mmxceanavigation.model.DeviceResult
import com.obreno.mmx.mmxceanavigation.model.GetPrivacy
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.mmx.mmxceanavigation.util.toCeaError
import com.obreno.mmx.mmxceanavigation.util.toMCEnvironment
import com.obreno.mmx.mmxceanavigation.util.toMMXCEAPrivacy
import com.obreno.mmx.mmxceanavigation.util.toMMXCEANavigationStatus
import com.obreno.mmx.mmxceanavigation.util.toNavigationLocation
import com.obreno.mmx.mmxceanavigation.util.toInternalNavigationStatus
import com.obreno.mmx.mmxceanavigation.util.toVCBrand
import com.obreno.mmx.mmxceanavigation.util.toVCNavigationLocation
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.util.debug
import com.obreno.mmx.mmxceanavigation.util.deviceNotFoundError
import com.obreno.mmx.mmxceanavigation.util.verbose
import com.obreno.mmx.mmxceanavigation.util.warning

internal class CeaManagerImpl constructor(
    private val authentManager: IAuthentManager,
    private val environment: MMXCEANavigationEnvironment
) : ICeaManager, VehicleConnectionCallback {
    /**
     * VehicleConnectionManager is used by name rather than constructed, so all instances of this
     * class share it.
     */
    private val vehicleConnection = VehicleConnectionManager

    init {
        // Registering here means vehicle events reach onError, onVehicleAvailable and
        // onVehicleLost from construction on, whether or not discovery has been started.
        vehicleConnection.addCallback(this)
    }

    /**
     * Set only by the discover callback: true after the manager reports success, and false after
     * an error or a call to disconnectDevice.
     */
    private var isDiscovering: Boolean = false
    /**
     * Holds the last vehicle reported available. It is null before any vehicle is found or after
     * that vehicle is lost, and the send and privacy requests act on it.
     */
    private var vehicle: Vehicle? = null
    /**
     * Holds a single listener, and setListener replaces any earlier one. Events that arrive before
     * it is set reach no one, although onVehicleAvailable still records the vehicle.
     */
    private var iDeviceConnect: ((DeviceResult) -> Unit)? = null

    override fun onError(error: VCError) {
        // Connection errors are forwarded to the listener but leave the current vehicle unchanged.
        iDeviceConnect?.invoke(DeviceResult.Error(error.toCeaError()))
    }

    override fun onVehicleAvailable(vehicle: Vehicle) {
        // Only one vehicle is tracked, so a second available vehicle replaces the first: finding B
        // after A makes later requests go to B.
        this.vehicle = vehicle
        iDeviceConnect?.invoke(DeviceResult.Found(vehicle))
    }

    override fun onVehicleLost(vehicle: Vehicle) {
        // Cleared before notifying. After a loss, sendDestination by location and getPrivacy
        // report a device-not-found failure through result.
        this.vehicle = null
        iDeviceConnect?.invoke(DeviceResult.Lost(vehicle))
    }

    override fun setListener(iDeviceConnect: (DeviceResult) -> Unit) {
        this.iDeviceConnect = iDeviceConnect
    }

    override fun startDiscover() {
        verbose("startDiscover", "")
        // The non-null assertion requires authentManager.brand to be set; a null brand throws
        // NullPointerException here and discovery never starts.
        val brand = authentManager.brand!!.toVCBrand()

        // The first argument is passed as null. The callback only updates isDiscovering and logs,
        // nothing is sent to the listener, and found vehicles arrive later through
        // onVehicleAvailable.
        vehicleConnection.discover(
            null,
            brand,
            environment.toMCEnvironment(),
            object : VCDiscoverCallback {
                override fun onError(error: VCError) {
                    warning(
                        "startDiscover::onError",
                        error.toCeaError().toString()
                    )
                    isDiscovering = false
                }

                override fun onSuccess() {
                    debug("startDiscover::onSuccess")
                    isDiscovering = true
                }
            }
        )
    }

    override fun disconnectDevice() {
        verbose("disconnectDevice", "vehicle: $vehicle")
        // Discovery is marked stopped at once, before the disconnect result and regardless of it.
        isDiscovering = false
        // With no current vehicle nothing is disconnected. The vehicle field is not cleared here
        // and stays set until onVehicleLost.
        vehicle?.let {
             // The outcome is only logged, so callers get no success or error signal from
             // disconnectDevice.
             vehicleConnection.disconnect(
                 it,
                 object : VCDisconnectCallback {
                     override fun onError(error: VCError) {
                         warning(
                             "disconnect::onError",
                             error.toCeaError().toString()
                         )
                     }

                     override fun onSuccess() {
                         debug("disconnect::onSuccess")
                     }
                 }
             )
        }
    }

    override fun getDevice(): Vehicle? {
        // Returns the vehicle last seen by onVehicleAvailable, or null if there is none or it was
        // lost.
        return vehicle
    }

    override fun getCoordinates(text: String?, result: (Coordinates) -> Unit) {
        // Unlike the other requests, this one needs no current vehicle; text, null included, is
        // passed to the manager unchanged.
        vehicleConnection.getCoordinatesFromText(
            text,
            object : VCGetCoordinatesCallback {
                override fun onError(error: VCError) {
                    result(
                        Coordinates.Failed(error.toCeaError())
                    )
                }

                override fun onSuccess(location: VCNavigationLocation?) {
                    // A successful lookup may carry no location, which gives Coordinates.Success
                    // with a null value.
                    result(
                        Coordinates.Success(location?.toNavigationLocation())
                    )
                }
            }
        )
    }

    override fun sendDestination(
        vin: String,
        intent: Intent,
        preserve: Boolean,
        result: (DestinationIntent) -> Unit
    ) {
        // With no current vehicle the intent cannot be sent.
        val vehicle = this.vehicle ?: return result(DestinationIntent.Failed(deviceNotFoundError))
        vehicleConnection.sendDestinationFromIntent(
            vehicle,
            intent,
            preserve,
            object : VCSendDestinationCallback {
                override fun onError(error: VCError) {
                    result(DestinationIntent.Failed(error.toCeaError()))
                }

                override fun onSuccess(
                    location: VCNavigationLocation,
                    status: VCNavigationStatus
                ) {
                    // Both the returned location and the status are mapped into the result, unlike
                    // the location-based overload, which keeps only the status.
                    result(
                        DestinationIntent.Success(
                            location.toNavigationLocation(),
                            status.toInternalNavigationStatus()
                        )
                    )
                }
    })
    }

    override fun sendDestination(
        vin: String?,
        destination: MMXCEANavigationLocation?,
        result: (DestinationLocation) -> Unit
    ) {
        val vehicle = this.vehicle
        // With no current vehicle, result receives a device-not-found failure.
        if(vehicle == null) return result(DestinationLocation.Failed(deviceNotFoundError))
        // The vehicle check comes first, so when both the vehicle and the destination are missing
        // the result is the device-not-found failure, not MissingParams.
        if (destination == null) return result(DestinationLocation.Failed(MMXCEANavigationError.MissingParams("destination")))
        // The module's location type is converted to the VC type before sending, and the result is
        // mapped back from VC types in the callback.
        vehicleConnection.sendDestinationFromLocation(
            vehicle,
            destination.toVCNavigationLocation(),
            object : VCSendDestinationCallback {
                override fun onError(error: VCError) {
                    result(DestinationLocation.Failed(error.toCeaError()))
                }

                override fun onSuccess(
                    location: VCNavigationLocation,
                    status: VCNavigationStatus
                ) {
                    // The location returned by the manager is dropped, so only the mapped status
                    // reaches the caller.
                    result(DestinationLocation.Success(status.toMMXCEANavigationStatus()))
                }
            }
        )
    }

    override fun getPrivacy(vin: String?, result: (GetPrivacy) -> Unit) {
        val vehicle = this.vehicle
        // As with sendDestination, result receives a device-not-found failure when there is no current vehicle.
        if(vehicle == null) return result(GetPrivacy.Failed(deviceNotFoundError))
        // Like the send requests, this goes to the current vehicle, and each outcome is delivered
        // to result exactly once through the callback.
        vehicleConnection.getPrivacy(
            vehicle,
            object : VCGetPrivacyCallback {
                override fun onError(error: VCError) {
                    result(GetPrivacy.Failed(error.toCeaError()))
                }

                override fun onSuccess(privacy: VCPrivacy) {
                    result(GetPrivacy.Success(privacy.toMMXCEAPrivacy()))
                }
            }
        )
    }

    /**
     * Reads the flag, which is only as current as the last discover callback or disconnectDevice
     * call; it does not say whether a vehicle is present.
     */
    override fun isDiscovering(): Boolean = isDiscovering

}
