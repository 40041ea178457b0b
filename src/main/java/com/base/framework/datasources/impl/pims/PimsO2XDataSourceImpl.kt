/*
 * Connects the O2X vehicle features to a PIMS interface. Each public method issues a get, set,
 * subscribe or unsubscribe on a named PIMS key, then rebuilds the untyped response as a typed
 * PimsResponse by writing it to JSON with Gson and parsing it back. A success goes to the caller's
 * CallBackListener. A failure becomes a Failure with the PIMS error code and label, or code -1
 * when no error object came back. startO2XService keeps a subscription open that pushes partial
 * data and errors to observables owned by the injected O2XVehicleSubscription, and on success it
 * opens a second subscription for vehicle events; stopO2XService closes both.
 */
package com.base.framework.datasources.impl.pims

import android.app.Activity
import com.base.data.datasources.pims.PimsO2XDataSource
import com.base.domain.entities.O2XEvent
import com.base.domain.entities.O2XVehicleInformationMYM
import com.base.framework.datasources.impl.pims.models.O2XEventResponse
import com.base.framework.datasources.impl.pims.models.O2XSavedVinResponse
import com.base.framework.datasources.impl.pims.models.O2XServiceResponse
import com.base.framework.datasources.impl.pims.models.PIMSError
import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.toFailure
import com.base.framework.network.AbstractErrorEvent
import com.base.framework.subscription.GenericObservable
import com.base.framework.subscription.O2XVehicleSubscription
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsResult
import com.base.utils.isPimsSuccess
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obreno.pims.pims.PIMSInterface
import java.util.Locale

/**
 * Holds no state of its own: both observables read through to o2xVehicleSubscription, so anything
 * posted here reaches every observer of that shared object.
 */
class PimsO2XDataSourceImpl(
    private val pims: PIMSInterface,
    private val o2xVehicleSubscription: O2XVehicleSubscription,
) : PimsO2XDataSource {

    override fun getO2XSavedVIN(callback: CallBackListener<String>) {
        pims.get("pims.vehicle.vin", null) { response ->
            val gson = Gson()
            val json: String = gson.toJson(response)
            val type = object : TypeToken<PimsResponse<O2XSavedVinResponse>>() {}.type
            // The TypeToken carries the generic argument, which is lost at runtime, so Gson can
            // build the nested O2XSavedVinResponse instead of plain maps.
            val pimsResponse: PimsResponse<O2XSavedVinResponse> = gson.fromJson(json, type)
            if (pimsResponse.status.isPimsSuccess()) {
                // A success with an empty VIN still counts as a failure, with code -1 and no
                // message, so hasDongle answers false for it.
                if (pimsResponse.result.vin.isEmpty()) {
                    handleError(callback, -1)
                } else {
                    callback.invoke(pimsResponse.result.vin)
                }
            } else {
                // If the status is not success and the error is null, the callback gets code -1.
                pimsResponse.error?.let {
                    handleError(callback, it.code, it.label)
                } ?: handleError(callback, -1, "PIMS Response cannot be determined")
            }
        }
    }

    override fun getO2XLastVehicleInformation(callback: CallBackListener<O2XVehicleInformationMYM>) {
        val args = hashMapOf<String, Any>(
            "actionType" to "O2X"
        )
        pims.get("pims.vehicle.informations", args) { response ->
            val gson = Gson()
            val json: String = gson.toJson(response)
            val type = object : TypeToken<PimsResponse<O2XVehicleInformationMYM?>>() {}.type
            val pimsResponse: PimsResponse<O2XVehicleInformationMYM?> = gson.fromJson(json, type)
            if (pimsResponse.status.isPimsSuccess()) {
                // The result type is nullable here, so a success without data reports
                // ERROR_UNEXPECTED rather than the -1 code used for a missing error object.
                pimsResponse.result?.let {
                    callback.invoke(it)
                } ?: callback.onError(Failure(AbstractErrorEvent.ERROR_UNEXPECTED))
            } else {
                pimsResponse.error?.let {
                    handleError(callback, it.code, it.label)
                } ?: handleError(callback, -1, "PIMS Response cannot be determined")
            }
        }
    }

    /**
     * Never calls onError: any failure to read the saved VIN, including an empty one, is reported
     * as false. Example: saved "ABC", asked "ABC" gives true; a saved VIN of "abc" against "ABC"
     * gives false, since the comparison is exact.
     */
    override fun hasDongle(vin: String, callback: CallBackListener<Boolean>) {
        this.getO2XSavedVIN(object : CallBackListener<String> {
            override fun invoke(result: String) {
                callback.invoke(result == vin)
            }

            override fun onError(error: Failure) {
                callback.invoke(false)
            }
        })
    }

    override fun isO2XServiceStarted(callback: CallBackListener<Boolean>) {
        pims.get("pims.vehicle.services", null) { response ->
            val gson = Gson()
            val json: String = gson.toJson(response)
            val type = object : TypeToken<PimsResponse<O2XServiceResponse>>() {}.type
            val pimsResponse: PimsResponse<O2XServiceResponse> = gson.fromJson(json, type)
            if (pimsResponse.status.isPimsSuccess()) {
                // Only the exact string "started" counts as running; "Started", null or any other
                // value gives false.
                callback.invoke(pimsResponse.result.o2x == "started")
            } else {
                pimsResponse.error?.let {
                    handleError(callback, it.code, it.label)
                } ?: handleError(callback, -1, "PIMS Response cannot be determined")
            }
        }
    }

    override fun startO2XService(
        vin: String,
        activity: Activity,
        callback: CallBackListener<Unit>?,
    ) {
        val args = hashMapOf<String, Any>(
            "actionType" to "O2X"
        )

        // An empty vin sends firstTime=false and no vin key. A non-empty vin sends firstTime=true
        // together with the vin.
        if (vin.isEmpty()) {
            args["firstTime"] = false
        } else {
            args["firstTime"] = true
            args["vin"] = vin
        }
        args["activity"] = activity
        args["reception"] = "status"

        // This listener can fire many times over the subscription's life. The "parameters" entry
        // is removed from the response map before it is serialized.
        pims.subscribe("pims.vehicle.informations", args) { response ->
            val hashMap = response as HashMap<String, Any>?
            hashMap?.remove("parameters")
            val gson = Gson()
            val json: String = gson.toJson(hashMap)
            val type = object : TypeToken<PimsResponse<O2XVehicleInformationMYM?>>() {}.type
            val pimsResponse: PimsResponse<O2XVehicleInformationMYM?> = gson.fromJson(json, type)
            // The caller is told first, and only then is the event subscription opened.
            if (pimsResponse.status.isPimsSuccess()) {
                callback?.invoke(Unit)
                startO2XEvents()
            } else if (pimsResponse.status.isPimsResult()) {
                val error = pimsResponse.error
                // A result status that carries a positive error code is treated as a failure. A
                // code of 0 or below, or no error object, means the payload is interim data.
                if (error != null && error.code > 0) {
                    handleStartO2XError(error, callback)
                } else {
                    // Intermediate result: publish the partial vehicle data
                    pimsResponse.result?.let { data ->
                        o2XVehicleInformationSubscription.postValue(data)
                    }
                }
            } else {
                // Any other status without an error object is dropped: neither the callback nor
                // the observable hears of it.
                pimsResponse.error?.let { error ->
                    handleStartO2XError(error, callback)
                }
            }
        }

    }

    /**
     * The same Failure goes to the information observable and to the caller, so both observers and
     * the starter of the service see it.
     */
    private fun handleStartO2XError(error: PIMSError, callback: CallBackListener<Unit>?) {
        val failure: Failure = error.toFailure()
        o2XVehicleInformationSubscription.postError(failure)
        callback?.onError(failure)
    }

    private fun startO2XEvents() {
        val args = hashMapOf<String, Any>(
            "actionType" to "O2X"
        )
        pims.subscribe("pims.vehicle.event", args) { response ->
            val gson = Gson()
            val json: String = gson.toJson(response)
            val type = object : TypeToken<PimsResponse<O2XEventResponse>>() {}.type
            val pimsResponse: PimsResponse<O2XEventResponse> = gson.fromJson(json, type)
            when {
                // Events arrive with a result status rather than a success status. Any other
                // status posts an error only when its code is positive.
                pimsResponse.status.isPimsResult() -> {
                    o2XVehicleEventSubscription.postValue(pimsResponse.result.event.getEvent())
                }

                else -> {
                    pimsResponse.error?.let {
                        if (it.code > 0) {
                            val failure: Failure = it.toFailure()
                            o2XVehicleEventSubscription.postError(failure)
                        }
                    }
                }
            }
        }
    }

    /**
     * stopO2XEvents runs straight after the unsubscribe request is sent, without waiting for this
     * response, so the callback may fire after events are already stopped.
     */
    override fun stopO2XService(callback: CallBackListener<Unit>?) {
        pims.unSubscribe("pims.vehicle.informations", null) { response ->
            val gson = Gson()
            val json: String = gson.toJson(response)
            val type = object : TypeToken<PimsResponse<Unit>>() {}.type
            val pimsResponse: PimsResponse<Unit> = gson.fromJson(json, type)
            if (pimsResponse.status.isPimsSuccess()) {
                callback?.invoke(Unit)
            } else {
                pimsResponse.error?.let {
                    handleError(callback, it.code, it.label)
                } ?: handleError(callback, -1, "PIMS Response cannot be determined")
            }
        }

        stopO2XEvents()
    }

    private fun stopO2XEvents() {
        val args = hashMapOf<String, Any>(
            "actionType" to "O2X"
        )
        // The empty listener discards the response, so a failed event unsubscription reaches no
        // one.
        pims.unSubscribe("pims.vehicle.event", args) { }
    }

    override fun clearData(vins: List<String>, callback: CallBackListener<Unit>?) {
        // The whole list of VINs travels under one "vins" key in a single set call. Its outcome
        // goes to the callback in the same way as the other calls.
        val args = hashMapOf<String, Any>(
            "vins" to vins
        )
        pims.set("pims.vehicle.cleardata", args) { response ->
            val gson = Gson()
            val json: String = gson.toJson(response)
            val type = object : TypeToken<PimsResponse<Unit>>() {}.type
            val pimsResponse: PimsResponse<Unit> = gson.fromJson(json, type)
            if (pimsResponse.status.isPimsSuccess()) {
                callback?.invoke(Unit)
            } else {
                pimsResponse.error?.let {
                    handleError(callback, it.code, it.label)
                } ?: handleError(callback, -1, "PIMS Response cannot be determined")
            }
        }
    }

    override fun setO2XTimeOuts(callback: CallBackListener<Unit>?) {
        // Three fixed values are sent as Float under the keys the PIMS timeout setting reads.
        val args = hashMapOf<String, Any>(
            "scan" to 20_000f,
            "looseConnection" to 5_000f,
            "changeStatus" to 2_100f,
        )
        pims.set("pims.vehicle.timeout", args) { response ->
            val gson = Gson()
            val json: String = gson.toJson(response)
            val type = object : TypeToken<PimsResponse<Unit>>() {}.type
            val pimsResponse: PimsResponse<Unit> = gson.fromJson(json, type)
            if (pimsResponse.status.isPimsSuccess()) {
                callback?.invoke(Unit)
            } else {
                pimsResponse.error?.let {
                    handleError(callback, it.code, it.label)
                } ?: handleError(callback, -1, "PIMS Response cannot be determined")
            }
        }
    }

    /**
     * A getter rather than a stored field, so it always returns what the shared subscription
     * currently holds.
     */
    override val o2XVehicleInformationSubscription: GenericObservable<O2XVehicleInformationMYM>
        get() = o2xVehicleSubscription.o2XVehicleInformationSubscription

    override val o2XVehicleEventSubscription: GenericObservable<O2XEvent>
        get() = o2xVehicleSubscription.o2XVehicleEventSubscription

    /**
     * Does nothing when the callback is null. The message defaults to null, as in the empty-VIN
     * case.
     */
    private fun <T> handleError(
        callback: CallBackListener<T>?,
        errorCode: Int,
        errorMessage: String? = null,
    ) {
        callback?.onError(Failure(errorCode, errorMessage))
    }

    private fun String?.getEvent(): O2XEvent = when (this?.lowercase(Locale.ENGLISH)) {
        "disconnected" -> O2XEvent.DISCONNECTED
        "cantcharge", "cant_charge" -> O2XEvent.CANT_CHARGE
        else -> O2XEvent.DISCONNECTED
    }

}
