/*
 * Routes vehicle-connection requests to one of two protocol managers, chosen by the kind of device
 * matched to the requested vehicle, and reports each result through the callback passed with the
 * request. Devices and vehicles sit in paired maps that share a key, and findDevice resolves a
 * vehicle to its device, falling back to the connected device. Trips from either protocol pass
 * through notifyTrip, which first records them in a per-VIN DataControl entry stored as JSON in
 * SharedPreferences. notifyTrip then hands each trip to a subscription, or holds it until one is
 * made. Subscribing runs a retry check that fetches stored trips and, once the counter reaches
 * three, asks the device to unblock stuck trips.
 */
package com.obreno.cd2.vehicleconnection

import android.content.Intent
import android.content.SharedPreferences

import com.obreno.cd2.careasyapps.devices.Altran.AltranDevice
import com.obreno.cd2.careasyapps.devices.CeaDevice
import com.obreno.cd2.careasyapps.devices.Device
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice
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
import com.obreno.cd2.vehicleconnection.callbacks.internal.CeaCallback
import com.obreno.cd2.vehicleconnection.model.DataControl
import com.obreno.cd2.vehicleconnection.model.VCBrand
import com.obreno.cd2.vehicleconnection.model.VCEnvironment
import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.cd2.vehicleconnection.model.VCNavigationLocation
import com.obreno.cd2.vehicleconnection.model.VCProtocol
import com.obreno.cd2.vehicleconnection.model.VCTrip
import com.obreno.cd2.vehicleconnection.model.Vehicle
import com.obreno.cd2.vehicleconnection.model.parseToCEA
import com.obreno.cd2.vehicleconnection.protocols.altran.IAltranManager
import com.obreno.cd2.vehicleconnection.protocols.cea.ICeaManager
import com.obreno.cd2.vehicleconnection.utils.existsCallback
import com.obreno.cd2.vehicleconnection.utils.getUin

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Holds all connection state in memory; only the per-VIN DataControl records outlive the instance,
 * one JSON string per VIN key in preferences.
 */
internal class VehicleConnectionImpl(
    internal val altranManager: IAltranManager,
    internal val ceaManager: ICeaManager,
    private val preferences: SharedPreferences
) :
    IVehicleConnection {

    /**
     * findDevice falls back to this device when a vehicle can't be matched, and addCallback uses
     * it to announce the current vehicle to a newly added listener.
     */
    internal var connectedDevice: Device? = null

    /**
     * Built with this instance so its handlers can reach the maps and listeners; disconnect calls
     * onAltranLost on it once the manager reports success.
     */
    internal val altranCallback = AltranCallbackImpl(this)

    private val ceaCallback = VehicleConnectionCeaCallback(this)

    /**
     * Weak references mean a registered listener is not kept alive by this set. Copy-on-write
     * iteration works on a snapshot, which lets removeCallback remove entries while looping over
     * them.
     */
    internal val vcCallbacks = CopyOnWriteArraySet<WeakReference<VehicleConnectionCallback>>()

    /**
     * Set on every discover call, even when validation then fails; a null array is stored as
     * empty.
     */
    internal var discoverVins = arrayOf<String>()


    /**
     * The device map and the vehicle map of each protocol share keys, so a vehicle's key, found by
     * getUin, selects its device and the reverse.
     */
    internal val altranDevices = mutableMapOf<String, AltranDevice>()
    internal val altranVehicles = mutableMapOf<String, Vehicle>()
    internal val ceaDevices = mutableMapOf<String, CeaDevice>()
    internal val ceaVehicles = mutableMapOf<String, Vehicle>()


    /**
     * At most one subscription per VIN; subscribing again for the same VIN replaces the earlier
     * callback.
     */
    private val tripSubscriptions = mutableMapOf<String, VCSubscribeTripsCallback>()
    /**
     * Only the newest undelivered trip per VIN is kept, because a later trip overwrites the
     * earlier entry.
     */
    private val pendingTrips = mutableMapOf<String, VCTrip>()
    private val jsonFormatter = Json(builderAction = JsonFormatterConfig)

    init {
        // Registering here, at construction, routes the CEA manager's events to this instance
        // before any request is made.
        ceaManager.setCallback(ceaCallback)
    }

    // A subscription registered under the empty VIN receives trips of any vehicle
    internal fun notifyTrip(vin: String, trip: VCTrip) {
        // The record is updated before delivery, so the retry counter resets even when the trip
        // only goes to pendingTrips.
        updateDataControlTrips(vin, trip)
        if (tripSubscriptions.containsKey(vin)) {
            tripSubscriptions[vin]!!.onTripReceived(trip)
        } else if (tripSubscriptions.containsKey("")) {
            tripSubscriptions[""]!!.onTripReceived(trip)
        } else {
            // Held until subscribeTrips for this VIN delivers it.
            pendingTrips[vin] = trip
        }
    }

    /**
     * A subscription for the exact VIN wins over the catch-all one; with neither, the success is
     * dropped without notice.
     */
    private fun onSubscriptionTripSuccess(vin: String) {
        if (tripSubscriptions.containsKey(vin)) {
            tripSubscriptions[vin]!!.onSuccess()
        } else if (tripSubscriptions.containsKey("")) {
            tripSubscriptions[""]?.onSuccess()
        }
    }

    /**
     * Same lookup order as onSubscriptionTripSuccess; an error with no matching subscription is
     * dropped.
     */
    private fun onSubscriptionTripError(vin: String, error: VCError) {
        if (tripSubscriptions.containsKey(vin)) {
            tripSubscriptions[vin]!!.onError(error)
        } else if (tripSubscriptions.containsKey("")) {
            tripSubscriptions[""]?.onError(error)
        }
    }

    override fun addCallback(callback: VehicleConnectionCallback) {
        // existsCallback keeps the same listener from being wrapped and added twice.
        if (!vcCallbacks.existsCallback(callback)) {
            vcCallbacks.add(WeakReference(callback))
        }
        // Only the listener being added is told about the connected vehicle, not the ones already
        // registered. The Altran branch also needs a non-empty device map, while the CEA branch
        // looks up directly.
        if (connectedDevice != null) {
            var vehicle: Vehicle? = null
            if (connectedDevice is CeaSmartAppsDevice) {
                vehicle =  ceaVehicles[ceaDevices.getUin(connectedDevice!!)]
            } else if (connectedDevice is AltranDevice && altranDevices.isNotEmpty()) {
                vehicle = altranVehicles[altranDevices.getUin(connectedDevice!!)]
            }
            if (vehicle != null) {
                callback.onVehicleAvailable(vehicle)
            }

        }

    }

    override fun removeCallback(callback: VehicleConnectionCallback) {
        // Also prunes entries whose listener has been collected, so each removal cleans up stale
        // references too.
        vcCallbacks.forEach {
            if (it.get() == null || it.get() == callback) {
                vcCallbacks.remove(it)
            }
        }

    }

    override fun discover(vins: Array<String>?, brand: VCBrand?, environment: VCEnvironment?, callback: VCDiscoverCallback) {
        discoverVins = vins ?: arrayOf()
        // Brand is checked first: when both are null, the error names "brand".
        if (brand == null || environment == null) {
            callback.onError(VCError.InvalidParameterError(if (brand == null) "brand" else "environment"))
            return
        }
        ceaManager.discover(
            brand.parseToCEA(),
            environment.parseToCEA(),
            DiscoverSuccess(callback),
            DiscoverError(callback)
        )

    }

    override fun disconnect(vehicle: Vehicle, callback: VCDisconnectCallback) {
        val device = findDevice(vehicle)
        // The held trip for this VIN is discarded before the device check, so it is lost on every
        // branch.
        pendingTrips.remove(vehicle?.vin ?: "")
        if (device == null) {
            // With no matched or connected device there is nothing to disconnect, so only
            // discovery is stopped.
            ceaManager.stopDiscover(DisconnectStopDiscoverSuccess(callback), DisconnectStopDiscoverError(callback))
        } else if (device is AltranDevice) {
            // onAltranLost runs before callback.onSuccess, so local state is torn down before the
            // caller hears of success.
            ceaManager.disconnectAltran(device, {
                altranCallback.onAltranLost(device)
                callback.onSuccess()
            }, DisconnectAltranError(callback))
        } else if (device is CeaSmartAppsDevice) {
            ceaManager.disconnectCea(device, DisconnectCeaSuccess(callback), DisconnectCeaError(callback))
        } else {
            callback.onError(VCError.InvalidDeviceError)
        }
    }

    override fun configureSmartApps(
        vehicle: Vehicle,
        activate: Boolean,
        positionRecording: Boolean,
        clearTrips: Boolean,
        callback: VCConfigureSmartAppsCallback
    ) {
        val device = findDevice(vehicle)
        if (device == null) {
            callback.onError(VCError.NoDeviceError)
        } else {
            if (device is CeaSmartAppsDevice) {
                ceaManager.configureSmartapps(
                    device,
                    activate,
                    positionRecording,
                    clearTrips,
                    ConfigureSmartAppsCeaSuccess(callback),
                    ConfigureSmartAppsCeaError(callback)
                )
            } else if (device is AltranDevice) {
                // The Altran manager takes no device argument, unlike the CEA call above.
                altranManager.configureSmartapps(
                    activate,
                    positionRecording,
                    clearTrips,
                    ConfigureSmartAppsAltranSuccess(callback),
                    ConfigureSmartAppsAltranError(callback)
                )
            } else {
                callback.onError(VCError.InvalidDeviceError)
            }
        }
    }

    override fun sendDestinationFromIntent(
        vehicle: Vehicle,
        intent: Intent,
        preserve: Boolean,
        callback: VCSendDestinationCallback
    ) {

        val device = findDevice(vehicle)
        if (device == null) {
            callback.onError(VCError.NoDeviceError)
        } else {
            // Destinations can only be sent to CEA SmartApps devices; any other kind reports
            // InvalidDeviceError.
            if (device !is CeaSmartAppsDevice) {
                callback.onError(VCError.InvalidDeviceError)
            } else {
                // The destination is read from the standard EXTRA_TEXT extra, so an intent without
                // it is rejected before the manager is called.
                if (!intent.hasExtra("android.intent.extra.TEXT")) {
                    callback.onError(VCError.InvalidParameterError("Intent"))
                } else {
                    ceaManager.sendDestinationFromIntent(device, intent, preserve,
                        SendDestinationFromIntentSuccessHandler(callback),
                        SendDestinationFromIntentErrorHandler(callback))
                }
            }
        }
    }

    override fun sendDestinationFromText(vehicle: Vehicle, text: String, preserve: Boolean, callback: VCSendDestinationCallback) {
       val device = findDevice(vehicle)
        if (device == null) {
            callback.onError(VCError.NoDeviceError)
        } else {
            if (device !is CeaSmartAppsDevice) {
                callback.onError(VCError.InvalidDeviceError)
            } else {
                ceaManager.sendDestinationFromText(device, text, preserve,
                    SendDestinationFromTextSuccessHandler(callback),
                    SendDestinationFromTextErrorHandler(callback))

            }
        }
    }

    override fun sendDestinationFromLocation(vehicle: Vehicle, location: VCNavigationLocation, callback: VCSendDestinationCallback) {
        val device = findDevice(vehicle)
        if (device == null) {
            callback.onError(VCError.NoDeviceError)
        } else {
            if (device !is CeaSmartAppsDevice) {
                callback.onError(VCError.InvalidDeviceError)
            } else {
                // The location is also handed to the success handler, along with the caller's
                // callback.
                ceaManager.sendDestination(device, location,
                    SendDestinationFromLocationSuccessHandler(callback, location),
                    SendDestinationFromLocationErrorHandler(callback))
            }
        }

    }

    /**
     * Needs no vehicle or device; only the intent's EXTRA_TEXT is checked.
     */
    override fun getCoordinatesFromIntent(intent: Intent, callback: VCGetCoordinatesCallback) {

        if (!intent.hasExtra("android.intent.extra.TEXT")) {
            callback.onError(VCError.InvalidParameterError("Intent"))
        } else {
            ceaManager.getCoordinatesFromIntent(intent,
                GetCoordinatesFromIntentSuccess(callback),
                GetCoordinatesFromIntentError(callback)
            )
        }
    }

    /**
     * A null text is rejected here, so the manager only ever receives a non-null string.
     */
    override fun getCoordinatesFromText(text: String?, callback: VCGetCoordinatesCallback) {
        if (text == null) {
            callback.onError(VCError.InvalidParameterError("text"))
            return
        }
        ceaManager.getCoordinatesFromText(text,
            GetCoordinatesFromTextSuccess(callback),
            GetCoordinatesFromTextError(callback))
    }

    override fun getSuggestedDestination(callback: VCGetSuggestedDestinationCallback) {
        // Takes no vehicle and does no checks; the handler gets every outcome.
        ceaManager.getSuggestedDestination(GetSuggestedDestinationHandler(callback))
    }

    override fun getPrivacy(vehicle: Vehicle, callback: VCGetPrivacyCallback) {
        val device = findDevice(vehicle)
        if (device == null) {
            callback.onError(VCError.NoDeviceError)
        } else {
            // Privacy settings are only read from CEA SmartApps devices.
            if (device !is CeaSmartAppsDevice) {
                callback.onError(VCError.InvalidDeviceError)
            } else {
                ceaManager.getPrivacy(device,
                    GetPrivacySuccessHandler(callback),
                    GetPrivacyErrorHandler(callback))

            }
        }
    }

    override fun getCarData(vehicle: Vehicle, callback: VCGetCarDataCallback) {
        val device = findDevice(vehicle)
        if (device == null) {
            callback.onError(VCError.NoDeviceError)
        } else {
            // Car data is only read from CEA SmartApps devices.
            if (device !is CeaSmartAppsDevice) {
                callback.onError(VCError.InvalidDeviceError)
            } else {
                ceaManager.getCarData(device,
                    GetCarDataSuccess(callback),
                    GetCarDataError(callback))

            }
        }
    }



    /**
     * A vehicle with a null VIN is subscribed under the empty key, which also makes it the
     * catch-all subscription.
     */
    override fun subscribeTrips(vehicle: Vehicle, callback: VCSubscribeTripsCallback) {
        val device = findDevice(vehicle)
        if (device == null) {
            callback.onError(VCError.NoDeviceError)
        } else {

            tripSubscriptions[vehicle?.vin ?: ""] = callback
            // A trip that arrived before subscribing is delivered at once, before the protocol
            // subscription starts. For example, a trip for VIN "A" held in pendingTrips goes
            // straight to the new callback for "A" and is then removed.
            if (pendingTrips.containsKey(vehicle?.vin ?: "")) {
                callback.onTripReceived(pendingTrips[vehicle?.vin ?: ""]!!)
                pendingTrips.remove(vehicle?.vin ?: "")
            }
            processSubscriptionTrips(vehicle?.vin ?: "", device)
        }
    }

    /**
     * For CEA, the manager's three lambdas run the retry check and success, route each trip
     * through notifyTrip, and forward errors. Altran makes no subscribe call and runs the check
     * and success at once.
     */
    private fun processSubscriptionTrips(vin: String, device: Device) {
        if (device is CeaSmartAppsDevice) {
            ceaManager.subscribeTrips(device,
                {
                    checkDataControl(vin, device)
                    onSubscriptionTripSuccess(vin)
                },
                {
                    notifyTrip(vin, it)
                },
                {
                    onSubscriptionTripError(vin, it)
                })
        } else if (device is AltranDevice) {
            checkDataControl(vin, device)
            onSubscriptionTripSuccess(vin)
        }
    }

    /**
     * Only CEA SmartApps devices are asked for stored trips; for any other device this does
     * nothing.
     */
    private fun getStoredTrips(vin: String, device: Device) {
        if (device is CeaSmartAppsDevice) {
            ceaManager.getStoredTrip(device,
                {
                    notifyTrip(vin, it)
                },
                {
                    onSubscriptionTripError(vin, it)
                })
        }
    }

    override fun ackTrip(vehicle: Vehicle, trip: VCTrip, callback: VCAckTripCallback) {
        val device = findDevice(vehicle)
        if (device == null) {
            callback.onError(VCError.NoDeviceError)
        } else {
            val vin = vehicle?.vin ?: ""
            if (device is CeaSmartAppsDevice) {
                // The trip must carry a number; this throws on a trip without one.
                // Stored trips are fetched once the ack is applied, so the acknowledged trip is not
                // fetched again.
                ceaManager.ackTrip(device, trip.number!!,
                    {
                        AckTripSuccess(callback)(it)
                        ceaManager.getStoredTrip(device,
                            {
                                notifyTrip(vin, it)
                            },
                            AckTripIgnoreError)
                    },
                    AckTripFailure(callback))
            } else if (device is AltranDevice) {
                // The Altran path also requires a trip number and takes no device argument.
                altranManager.ackTrip(trip.number!!,
                    AckTripCompleted(callback),
                    AckTripAltranFailure(callback))
            } else {
                callback.onError(VCError.InvalidDeviceError)
            }
        }
    }

    /**
     * Unlike the request methods, which report NoDeviceError through a callback, this throws with
     * that error's message.
     */
    override fun getDevice(vehicle: Vehicle): Device =
        findDevice(vehicle) ?: throw IllegalStateException(VCError.NoDeviceError.message)

    /**
     * containsValue compares by equality, so a Vehicle equal to a stored one matches. A null
     * vehicle, a null or other protocol, or a vehicle absent from its protocol's map all fall back
     * to connectedDevice, which may itself be null.
     */
    private fun findDevice(vehicle: Vehicle?): Device? {
        var device: Device? = null
        val protocol = vehicle?.protocol
        if (protocol != null) {
            when (protocol) {
                VCProtocol.ALTRAN -> {
                    if (altranVehicles.containsValue(vehicle)) device = altranDevices[altranVehicles.getUin(vehicle!!)]
                }
                VCProtocol.CEA -> {
                    if (ceaVehicles.containsValue(vehicle)) device = ceaDevices[ceaVehicles.getUin(vehicle!!)]
                }
                else -> {}
            }
        }
        return if (device != null) {
            device
        } else {
            connectedDevice
        }
    }

    /**
     * A VIN with no stored entry yields a fresh DataControl(vin), which is not written until
     * saveDataControl is called.
     */
    private fun readDataControl(vin: String): DataControl {
        val defValueDataControl = preferences.getString(vin, null)
        val dataControl = if (defValueDataControl != null) {
            jsonFormatter.decodeFromString<DataControl>(defValueDataControl)
        } else {
            DataControl(vin)
        }
        VCLogger.d("readDataControl: ")
        VCLogger.d("dataControl: $dataControl")

        return dataControl
    }

    /**
     * apply() writes to disk in the background, but later getString calls on the same preferences
     * see the new value right away.
     */
    private fun saveDataControl(dataControl: DataControl) {
        VCLogger.d("saveDataControl: ")
        VCLogger.d("dataControl: $dataControl")

        val json = jsonFormatter.encodeToString(dataControl)
        preferences.edit()
            .putString(dataControl.vin, json)
            .apply()
    }

    /**
     * A trip with no number is recorded as lastTripNumber 0.
     */
    private fun updateDataControlTrips(vin: String, trip: VCTrip) {
        val dc = readDataControl(vin)
        dc.retryValue = 0
        dc.lastTripDate = System.currentTimeMillis()
        dc.lastTripNumber = trip.number ?: 0
        saveDataControl(dc)
    }

    // After three attempts without a new trip, the device is asked to unblock its stuck trips
    private fun checkDataControl(vin: String, device: Device) {
        VCLogger.d("checkDataControl: ")
        VCLogger.d("vin: $vin")

        val dc = readDataControl(vin)
        // Starting from 0, the first three checks raise the counter to 1, 2 and 3 and fetch stored
        // trips; the fourth sees 3 and takes the unblock path instead.
        if (dc.retryValue < 3) {
            dc.retryValue++
            saveDataControl(dc)
            getStoredTrips(vin, device)
        } else {
            // The Altran path fetches no stored trips afterward, and a failure leaves the counter
            // at 3, so the next check tries the unblock again.
            if (device is AltranDevice) {
                altranManager.fixTripsStuck(
                    device = device,
                    onUpdate = CheckDataControlAltranUpdateNoOp,
                    onFinish = {
                        val current = readDataControl(vin)
                        current.retryValue = 0
                        saveDataControl(current)
                    },
                    onFailure = CheckDataControlAltranFailureNoOp
                )
            } else if (device is CeaSmartAppsDevice){
                // onFinish re-reads the record instead of reusing dc, because trips may have
                // updated it meanwhile. Stored trips are fetched after either outcome, but only
                // onFinish resets the counter.
                ceaManager.fixTripsStuck(
                    device = device,
                    lastTripNumber = dc.lastTripNumber,
                    onUpdate = CheckDataControlCeaUpdateNoOp,
                    onFinish = {
                        val current = readDataControl(vin)
                        current.retryValue = 0
                        saveDataControl(current)
                        getStoredTrips(vin, device)
                    },
                    onFailure = {
                        getStoredTrips(vin, device)
                    }
                )
            }
        }
    }
}
