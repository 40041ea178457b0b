/*
 * Sends send-to-nav commands to the PIMS interface and reports the outcome through a callback.
 * Each method builds a map with actionType set to sendToNav and calls pims.set on a service key.
 * It then turns the raw response into JSON and reads it back as a PimsResponse to check its
 * status. Success invokes the callback with Unit. Otherwise onError gets the response's error code
 * and label, or -1 with a fixed message when no error is present.
 */
package com.base.framework.datasources.impl.pims

import com.base.data.datasources.pims.PIMSSendToNavDataSource
import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obreno.pims.pims.PIMSInterface

/**
 * These two private keys choose which PIMS service receives the map: the start/stop method uses
 * the first and the connect method uses the second.
 */
private const val API_PIMS_VEHICLE_SERVICE = "pims.vehicle.service"
private const val API_PIMS_DEVICE_CONNECTION = "pims.vehicle.device"

const val START = "start"
const val STOP = "stop"
const val SEND_TO_NAV = "sendToNav"

const val IS_CONNECTED = "isConnected"

/**
 * Data source for PIMS. setup on PIMS the status of the send to nav service.
 */
class PIMSSendToNavDataSourceImpl(private val pims: PIMSInterface) : PIMSSendToNavDataSource {

    override fun startStopSendToNavService(
        isToStart: Boolean, callback: CallBackListener<Unit>
    ) {
        val map: MutableMap<String, Any?> = hashMapOf()
        map["actionType"] = SEND_TO_NAV
        map["action"] = if (isToStart) START else STOP

        pims.set(
            API_PIMS_VEHICLE_SERVICE, map
        ) { response ->
            val json = Gson().toJson(response)
            // The anonymous TypeToken keeps the Unit type argument, so Gson builds a
            // PimsResponse<Unit> and not a raw type.
            val type = object : TypeToken<PimsResponse<Unit>>() {}.type
            val result = Gson().fromJson<PimsResponse<Unit>>(json, type)
            if (result.status.isPimsSuccess()) {
                callback.invoke(Unit)
            } else {
                result.error?.let { callback.onError(Failure(it.code, it.label)) }
                    ?: callback.onError(Failure(-1, "PIMS Response cannot be determined"))
            }

        }
    }

    override fun connectDisconnectSendToNavService(
        isToConnect: Boolean, callback: CallBackListener<Unit>
    ) {
        val map: MutableMap<String, Any?> = hashMapOf()
        map["actionType"] = SEND_TO_NAV
        // Here the connection state is sent as a Boolean under isConnected, not as an action
        // string.
        map[IS_CONNECTED] = isToConnect

        pims.set(API_PIMS_DEVICE_CONNECTION, map) { response ->
            val json = Gson().toJson(response)
            val type = object : TypeToken<PimsResponse<Unit>>() {}.type
            val result = Gson().fromJson<PimsResponse<Unit>>(json, type)
            if (result.status.isPimsSuccess()) {
                callback.invoke(Unit)
            } else {
                result.error?.let { callback.onError(Failure(it.code, it.label)) }
                    ?: callback.onError(Failure(-1, "PIMS Response cannot be determined"))
            }

        }
    }
}
