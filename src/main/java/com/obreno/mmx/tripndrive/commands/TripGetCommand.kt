/*
 * Handles a trip lookup command. execute checks the mandatory 'vin' and 'action' parameters, runs
 * any pending migration on the owning TripAndDrive component, and then hands off to a lookup by id
 * or by range. Every path reports exactly one failure or success and then calls the callback
 * before returning. Lookups go through the component's dbProvider. A missing component, a missing
 * provider or an unfound trip each still yields success with a null "trip" entry.
 */
package com.obreno.mmx.tripndrive.commands

import com.obreno.mmx.foundation.commandManager.Command
import com.obreno.mmx.foundation.extensions.asMap
import com.obreno.mmx.foundation.extensions.toInvalidParamError
import com.obreno.mmx.foundation.extensions.toMissingParamError
import com.obreno.mmx.foundation.monitoring.PIMSError
import com.obreno.mmx.tripndrive.manager.TripAndDrive
import com.obreno.mmx.tripndrive.models.TNDError
import com.obreno.mmx.tripndrive.utils.extensions.debug
import com.obreno.mmx.tripndrive.utils.extensions.hasId
import com.obreno.mmx.tripndrive.utils.extensions.hasRange
import com.obreno.mmx.tripndrive.utils.extensions.hasVin
import com.obreno.mmx.tripndrive.utils.extensions.toMap
import com.obreno.mmx.tripndrive.utils.extensions.verbose
import com.obreno.mmx.tripndrive.utils.extensions.warning

class TripGetCommand : Command() {

    override suspend fun execute(callback: () -> Unit) {

        verbose("execute", "")
        // Retrieve 'vin' parameter - MANDATORY
        val vin = try {
            parameters.hasVin("vin")
        } catch (exception: PIMSError) {
            warning("execute", "'vin' parameter not found or invalid")
            failure(exception.asMap())
            // The callback must run before the early return, or the caller would never be told the
            // command finished.
            callback()
            return
        }

        // Retrieve 'action' parameter - MANDATORY
        val action = try {
            val params = parameters
            // A null or empty map, or a missing key, is reported as a missing parameter.
            if (params.isNullOrEmpty() || !params.containsKey("action")) {
                throw "action".toMissingParamError()
            }
            // A non-String value is reported as invalid. A blank string such as "  " is reported
            // as missing, not invalid.
            val value = params["action"] as? String ?: throw "action".toInvalidParamError()
            if (value.isBlank()) {
                throw "action".toMissingParamError()
            }
            value
        } catch (exception: PIMSError) {
            warning("execute", "'action' parameter not found or invalid")
            failure(exception.asMap())
            callback()
            return
        }

        // Run any pending migration before accessing the trips
        componentReference?.get()?.let { component ->
            (component as? TripAndDrive)?.tryMigration()
        }

        // Continue processing
        debug("execute", "action: $action, vin: $vin")
        // Matching is exact and case-sensitive, so "ID" falls to the else branch and fails with an
        // invalid-params error.
        when (action) {
            "id" -> processById(vin, callback)
            "range" -> processByRange(vin, callback)
            else -> {
                warning("execute", "'action' parameter is invalid, action: $action")
                failure(TNDError.invalidParams("action").asMap())
                callback()
            }
        }
    }

    private suspend fun processById(vin: String, callback: () -> Unit) {
        // Retrieve 'id' parameter - MANDATORY
        val id = try {
            parameters.hasId("id")
        } catch (exception: PIMSError) {
            warning("processById", "'id' parameter not found or invalid")
            failure(exception.asMap())
            callback()
            return
        }

        // Continue processing
        debug("processById", "vin: $vin, id: $id")
        // The component reference may be cleared or hold another type. In either case, or when
        // dbProvider is null, trip stays null rather than failing.
        val trip = (componentReference?.get() as? TripAndDrive)?.let { tripAndDrive ->
            tripAndDrive.dbProvider?.getTripById(id, vin)
        }
        debug("processById::result", "trip: $trip")
        // A null trip is still a success, with "trip" present and mapped to null. Callers
        // therefore tell "not found" apart from an error by which of success or failure was
        // called.
        success(trip?.let { mapOf("trip" to it.toMap()) } ?: mapOf("trip" to null))
        callback()
    }

    private suspend fun processByRange(vin: String, callback: () -> Unit) {
        // Retrieve 'range' parameter - MANDATORY
        val range = try {
            parameters.hasRange("range")
        } catch (exception: PIMSError) {
            warning("processByRange", "'range' parameter not found or invalid")
            failure(exception.asMap())
            callback()
            return
        }

        // Continue processing
        debug("processByRange", "vin: $vin, range: $range")
        // This follows the same steps as processById, but queries with the parsed range and still
        // expects a single trip, not a list.
        val trip = (componentReference?.get() as? TripAndDrive)?.let { tripAndDrive ->
            tripAndDrive.dbProvider?.getTripByRange(range, vin)
        }
        debug("processByRange::result", "trip: $trip")
        // This has the same null handling as the id path, so a range with no matching trip also
        // succeeds with "trip" mapped to null.
        success(trip?.let { mapOf("trip" to it.toMap()) } ?: mapOf("trip" to null))
        callback()
    }
}
