/*
 * Receives protocol messages from the Altran wrapper and acts on the shared state of its
 * AltranManager. An authentication message records the head-unit type, answers the request and
 * arms a 5-second availability report. A trip message sends that report at once if it is still
 * pending, then parses and stores the trip for later acknowledgement. Error messages become
 * AltranError.
 */
package com.obreno.cd2.vehicleconnection.protocols.altran

import com.obreno.cd2.altranwrapper.IAltranWrapperCallback
import com.obreno.cd2.altranwrapper.models.AltranMsg
import com.obreno.cd2.altranwrapper.models.altranmsgtypes.AuthenticationRequestMessage
import com.obreno.cd2.altranwrapper.models.altranmsgtypes.ErrorMessage
import com.obreno.cd2.altranwrapper.models.altranmsgtypes.TripDataMessage
import com.obreno.cd2.vehicleconnection.VCLogger.d
import com.obreno.cd2.vehicleconnection.model.VCError.AltranError

internal class AltranWrapperCallback(private val manager: AltranManager) : IAltranWrapperCallback {

    override fun onAuthenticationReceived(message: AltranMsg) {
        d("onAuthenticationReceived: ")
        d("message: $message")
        val request = message.payload as? AuthenticationRequestMessage
        manager.huType = request?.huType
        manager.altranWrapper?.authenticate(message)
        // Clearing the flag lets each new authentication produce one new availability report.
        synchronized(manager.lock) { manager.notified = false }
        // Reports availability after 5 seconds unless a received trip already did
        manager.handler.postDelayed({
            // The unlocked volatile check skips the lock once availability has been reported, and
            // the recheck inside the lock stops the timer and a trip from both reporting.
            if (!manager.notified) synchronized(manager.lock) {
                if (!manager.notified) {
                    manager.altranCallback?.onAltranAvailable(message.vin, manager.huType?.name)
                    manager.notified = true
                }
            }
        }, 5000)
    }

    override fun onTripReceived(message: AltranMsg) {
        d("onTripReceived: ")
        d("message: $message")
        if (!manager.notified) synchronized(manager.lock) {
            if (!manager.notified) {
                manager.altranCallback?.onAltranAvailable(message.vin, manager.huType?.name)
                manager.notified = true
            }
        }
        // The payload must be a TripDataMessage with a non-null trip number, and the raw message
        // is stored under that number for ackTrip.
        val altranTrip = message.payload as TripDataMessage
        val trip = manager.parseTrip(altranTrip)
        manager.trips[trip.number!!] = message
        manager.altranCallback?.onTripReceived(message.vin, trip)
    }

    override fun onErrorReceived(message: AltranMsg) {
        d("onErrorReceived: ")
        d("message: $message")
        val payload = message.payload as ErrorMessage
        val error = AltranError(payload.type.ordinal, payload.type.name)
        manager.altranCallback?.onError(error)
    }

}
