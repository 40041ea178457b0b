/*
 * Turns callback-based vehicle connection calls into suspend functions: discovery, privacy lookup,
 * disconnect and trip acknowledgement. Each one starts the request and suspends until a callback
 * resumes the coroutine, from either onSuccess or onError. Errors become TNDResult.Failure through
 * toPimsError, except the privacy lookup, which returns "Unknown" instead. Only ackTrip has a time
 * limit; the other functions wait for as long as the callback takes.
 */
package com.obreno.mmx.tripndrive.utils.extensions

import com.obreno.cd2.vehicleconnection.IVehicleConnection
import com.obreno.cd2.vehicleconnection.callbacks.VCAckTripCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCDisconnectCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCDiscoverCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCGetPrivacyCallback
import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.cd2.vehicleconnection.model.VCPrivacy
import com.obreno.cd2.vehicleconnection.model.VCTrip
import com.obreno.cd2.vehicleconnection.model.Vehicle
import com.obreno.mmx.foundation.tools.Brand
import com.obreno.mmx.foundation.tools.Environment
import com.obreno.mmx.tripndrive.providers.results.TNDResult
import kotlin.Pair
import kotlin.Unit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Only the VIN strings are sent, and the Boolean in each pair is dropped. The !! on the brand and
 * environment conversions throws a NullPointerException before any request is made if either
 * conversion returns null.
 */
suspend fun discover(vehicleConnection: IVehicleConnection, vins: List<Pair<String, Boolean>>, brand: Brand, environment: Environment)
        = suspendCoroutine<TNDResult<Unit>>
{ continuation ->
    vehicleConnection.discover(vins.map { it.first }.toTypedArray(), brand.toVCBrand()!!, environment.toVCEnvironment()!!,
        (object : VCDiscoverCallback {
            // The debug call runs first and also then resumes, so the message is logged before the
            // caller continues. A second resume would throw an IllegalStateException.
            override fun onSuccess() = debug("discover::onSuccess")
                .also { continuation.resume(TNDResult.Success(Unit)) }

            override fun onError(error: VCError) = warning("discover::onError", error.toString())
                .also { continuation.resume(TNDResult.Failure(error.toPimsError())) }
        }))
}

/**
 * There are 3 different privacies Full - Geolocation - None,
 * this method returns a string corresponding to the private state, or "Unknown" on error.
 */
suspend fun Vehicle.getPrivacy(vehicleConnection: IVehicleConnection) = suspendCoroutine<String>
{ continuation ->
    vehicleConnection.getPrivacy(this, (object : VCGetPrivacyCallback {
        override fun onSuccess(privacy: VCPrivacy) {
            debug("getPrivacy::onSuccess")
            // This when has no else branch, so the compiler requires it to cover every VCPrivacy
            // value.
            val stringPrivacy = when (privacy) {
                VCPrivacy.FULL_PRIVATE -> "Full"
                VCPrivacy.GEOLOCATION_PRIVATE -> "Geolocation"
                VCPrivacy.NONE -> "None"
            }
            continuation.resume(stringPrivacy)
        }

        override fun onError(error: VCError) {
            warning("getPrivacy::onError", "error: $error")
            // The error is only logged, so callers cannot tell a failure from a real privacy value
            // except by checking for "Unknown".
            continuation.resume("Unknown")
        }
    }))
}

suspend fun Vehicle.disconnect(vehicleConnection: IVehicleConnection) = suspendCoroutine<TNDResult<Unit>>
{ continuation ->
    vehicleConnection.disconnect(this,
        (object : VCDisconnectCallback
        {
            override fun onSuccess() = debug("disconnect::onSuccess")
                .also { continuation.resume(TNDResult.Success(Unit)) }

            override fun onError(error: VCError)
                = warning("disconnect::onError", error.toString())
                .also { continuation.resume(TNDResult.Failure(error.toPimsError())) }
        }))
}

/**
 * Returns null if neither callback fires within 5000 ms. The cancellable continuation lets the
 * timeout end the wait, and a callback that arrives after cancellation does not resume the caller.
 */
suspend fun Vehicle.ackTrip(vehicleConnection: IVehicleConnection, trip: VCTrip) = withTimeoutOrNull(5000L)
{ suspendCancellableCoroutine<TNDResult<Unit>>

{ continuation ->
    vehicleConnection.ackTrip(
        this@ackTrip,
        trip,
        (object : VCAckTripCallback {
            override fun onSuccess() = debug("processAckTrip::onSuccess", "")
                .also { continuation.resume(TNDResult.Success(Unit)) }

            override fun onError(error: VCError)
                = warning("processAckTrip::onError", error.toString())
                .also { continuation.resume(TNDResult.Failure(error.toPimsError())) }
        })
    )
}}
