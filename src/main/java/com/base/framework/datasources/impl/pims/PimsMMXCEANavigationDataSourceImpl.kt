/*
 * Sends three navigation requests to PIMS and passes the answers back to a CallBackListener.
 * Coordinates and privacy are read with pims.get, and the destination is written with pims.set.
 * Each response goes through the same steps: it is converted to a typed PimsResponse, its status
 * is checked with isPimsSuccess, and then the callback either gets the result or gets a Failure. A
 * failed status that carries an error object becomes Failure(code, label), and one without an
 * error becomes Failure(-1, ...). When the callback is null, every outcome is dropped silently.
 */
package com.base.framework.datasources.impl.pims

import android.content.Context
import com.base.data.datasources.pims.PimsMMXCEANavigationDataSource
import com.base.framework.datasources.impl.pims.models.Coordinates
import com.base.framework.datasources.impl.pims.models.Destination
import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.Privacy
import com.base.utils.BluetoothPermissionHelper
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obreno.pims.pims.PIMSInterface

/**
 * The Android context is used only for the Bluetooth permission check in getPrivacy, and every
 * request goes through the injected pims.
 */
class PimsMMXCEANavigationDataSourceImpl constructor(
    private val context: Context,
    private val pims: PIMSInterface
) : PimsMMXCEANavigationDataSource {


    override fun getCoordinates(
        location: String,
        callback: CallBackListener<Coordinates>?
    ) {
        // The location string is sent under the key "extensionInformation" (INTENT) and is the
        // only parameter of this request.
        val params = hashMapOf<String, Any>(INTENT to location)
        pims.get(API_PIMS_VEHICLE_COORDINATE, params) { resp ->
            val jsonInit = Gson().toJson(resp)
            // The anonymous TypeToken subclass keeps the generic argument Coordinates, which a
            // plain class literal would lose to erasure.
            val type = object : TypeToken<PimsResponse<Coordinates>>() {}.type
            val responseCoordinates =
                Gson().fromJson<PimsResponse<Coordinates>>(jsonInit, type)

            if (responseCoordinates.status.isPimsSuccess()) {
                callback?.invoke(responseCoordinates.result)
            } else {
                // If the status fails and error is null, onError gets a Failure with code -1.
                responseCoordinates.error?.let { error ->
                    callback?.onError(
                        Failure(
                            error.code,
                            error.label
                        )
                    )
                } ?: callback?.onError(Failure(-1, "PIMS Response cannot be determined"))
            }

        }
    }

    override fun getPrivacy(vin: String, callback: CallBackListener<String>?) {
        // Without Bluetooth permission PIMS is never called, and the callback gets Failure(2341,
        // "Bluetooth Permission error") at once.
        if (BluetoothPermissionHelper.hasBluetoothPermission(context)) {
            val params = hashMapOf<String, Any>("vin" to vin)
            pims.get(API_PIMS_VEHICLE_PRIVACY, params) { resp ->
                val jsonInit = Gson().toJson(resp)
                val type = object : TypeToken<PimsResponse<Privacy>>() {}.type
                val responseCoordinates =
                    Gson().fromJson<PimsResponse<Privacy>>(jsonInit, type)
                if (responseCoordinates.status.isPimsSuccess()) {
                    // The privacy text is lowercased before delivery, and if the result has no
                    // privacy value the callback receives null.
                    callback?.invoke(responseCoordinates.result.privacy?.lowercase())
                } else {
                    responseCoordinates.error?.let { error ->
                        callback?.onError(
                            Failure(
                                error.code,
                                error.label
                            )
                        )
                    } ?: callback?.onError(Failure(-1, "PIMS Response cannot be determined"))
                }
            }
        } else callback?.onError(Failure(2341, "Bluetooth Permission error"))
    }

    override fun sendDestination(
        vin: String,
        latitude: Double,
        longitude: Double,
        address: String?,
        preserve: Boolean,
        callback: CallBackListener<String>?
    ) {
        // The address may be null, so the nested location map is typed Any? and passes a null
        // address through unchanged.
        val location = hashMapOf<String, Any?>("latitude" to latitude, "longitude" to longitude, "address" to address)
        // The request body holds action "coordinate", the vin, the nested location map and the
        // preserve flag, keyed by the shared constants.
        val params = hashMapOf<String, Any>(
            "action" to COORDINATE,
            "vin" to vin,
            LOCATION to location,
            PRESERVE to preserve)
        pims.set(API_PIMS_VEHICLE_DESTINATION, params) { resp ->
            val jsonInit = Gson().toJson(resp)
            val type = object : TypeToken<PimsResponse<Destination>>() {}.type
            val responseDestination =
                Gson().fromJson<PimsResponse<Destination>>(jsonInit, type)

            if (responseDestination.status.isPimsSuccess()) {
                // Only the lowercased status from the Destination result reaches the callback, or
                // null when the result has no status.
                callback?.invoke(responseDestination.result.status?.lowercase())
            } else {
                responseDestination.error?.let { error ->
                    callback?.onError(
                        Failure(
                            error.code,
                            error.label
                        )
                    )
                } ?: callback?.onError(Failure(-1, "PIMS Response cannot be determined"))
            }
        }
    }
}
