/*
 * Bridges the shared vehicle connection to pairing and car-data listeners. At construction the
 * instance registers itself as a connection callback. startDiscover keeps the pairing listener and
 * starts discovery for the configured brand and environment. The connection then reports vehicles
 * through onVehicleAvailable, which stores the vehicle and tells that listener. stopDiscover,
 * getCarData and getDevice all act on the stored vehicle, so they only do useful work after a
 * vehicle has been reported. Discovery errors and connection-wide errors both reach the pairing
 * listener.
 */
package com.obreno.mmx.carKey.cea

import com.obreno.cd2.careasyapps.devices.Device
import com.obreno.cd2.vehicleconnection.IVehicleConnection
import com.obreno.cd2.vehicleconnection.VehicleConnectionManager
import com.obreno.cd2.vehicleconnection.callbacks.VCDisconnectCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCDiscoverCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCGetCarDataCallback
import com.obreno.cd2.vehicleconnection.callbacks.VehicleConnectionCallback
import com.obreno.cd2.vehicleconnection.model.VCBrand
import com.obreno.cd2.vehicleconnection.model.VCEnvironment
import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.cd2.vehicleconnection.model.Vehicle
import com.obreno.mmx.carKey.model.GetCarDataListener
import com.obreno.mmx.carKey.model.PairingListener
import com.obreno.mmx.carKey.utils.extensions.debug
import com.obreno.mmx.carKey.utils.extensions.verbose
import com.obreno.mmx.carKey.utils.extensions.warning

internal class CeaManagerImpl(
    private val environment: VCEnvironment,
    private val brand: VCBrand
) : ICeaManager, VehicleConnectionCallback {

    /**
     * VehicleConnectionManager is used as an object, so every instance talks to the same
     * connection; init registers this instance so that vehicle events arrive through the
     * overridden callback methods.
     */
    private val vehicleConnection: IVehicleConnection = VehicleConnectionManager
    /**
     * Set by startDiscover; it receives vehicle availability and connection-wide errors as well as
     * discovery failures.
     */
    private var pairingListener: PairingListener? = null
    /**
     * Written only by onVehicleAvailable; stopDiscover, getCarData and getDevice read it.
     */
    private var vehicle: Vehicle? = null

    init { vehicleConnection.addCallback(this) }

    override fun startDiscover(listener: PairingListener?) {
        debug("startDiscover", listener.toString())
        pairingListener = listener
        // Success here only means discovery started and is just logged; found vehicles come later
        // through onVehicleAvailable, while a failure goes straight to the passed listener.
        vehicleConnection.discover(null, brand, environment, object : VCDiscoverCallback {
            override fun onError(error: VCError) {
                warning("startDiscover::onError", "error: $error")
                listener?.onFailure(error)
            }

            override fun onSuccess() { debug("startDiscover") }
        })
    }

    override fun stopDiscover() {
        // Disconnects the stored vehicle; with none reported there is nothing to disconnect. Errors
        // are only logged and the caller is not told.
        val vehicle = vehicle ?: return
        vehicleConnection.disconnect(vehicle, object : VCDisconnectCallback {
            override fun onError(error: VCError) {
                warning("stopDiscover::onError", error.toString())
            }

            override fun onSuccess() { debug("stopDiscover::onSuccess") }
        })
    }

    override fun getCarData(listener: GetCarDataListener?) { verbose("getCarData")
        // Copying the mutable property into a local allows the smart cast and keeps one vehicle
        // for the whole call.
        val vehicle = vehicle
        if (vehicle == null) {
            listener?.onFailure(VCError.NoDeviceError)
            return
        }
        vehicleConnection.getCarData(vehicle, object: VCGetCarDataCallback {
            override fun onError(error: VCError) { listener?.onFailure(error) }
            // Null values are dropped so the listener gets non-null strings; for example
            // {"a"="1","b"=null} arrives as {"a"="1"}.
            override fun onSuccess(carData: Map<String, String?>) { listener?.onSuccess(carData.filterValues { it != null }.mapValues { it.value!! }) }
        })
    }

    /**
     * Returns null while no vehicle has been reported.
     */
    override fun getDevice(): Device? = vehicle?.let { vehicleConnection.getDevice(it) }

    override fun onVehicleAvailable(vehicle: Vehicle) {
        debug("onVehicleAvailable", "vehicle $vehicle")
        this.vehicle = vehicle
        pairingListener?.onVehicleAvailable()
    }

    override fun onVehicleLost(vehicle: Vehicle) { }

    /**
     * Connection-wide errors go to the pairing listener only; pending getCarData listeners are not
     * told.
     */
    override fun onError(error: VCError) {
        warning("onError", "error $error")
        pairingListener?.onFailure(error)
    }
}
