/*
 * Handles a set command that sends a navigation destination to a vehicle, either as a coordinate
 * location or as extension text. set reads the action, vin, preserve, location and
 * extensionInformation parameters in that order and returns a failed command at the first problem.
 * It then calls the matching sendDestination overload. Each overload wraps the navigation
 * manager's callback in a cancellable coroutine and resumes with the command marked failed with
 * the error, or succeeded with a status map. The helpers requireParam, optionalStringParam and
 * transformToLocation report bad input by throwing PIMSError, which set turns into failed
 * commands.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.mmxceanavigation.MMXCEANavigationManager
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEASendDestinationCallback
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationStatus
import com.obreno.mmx.mmxceanavigation.enums.MMXCEASaveLocationReason
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.pims.core.model.EnumValue
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.model.vehice.DestinationAction
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.snakeToCamelCase
import com.obreno.pims.core.tools.extensions.toMMXCEANavigationLocation
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class DestinationProvider(private val mmxceaNavigationManager: MMXCEANavigationManager) : BaseComponentProvider() {

    override suspend fun set(command: Command): Command {
        verbose("set", "command: ${command.serialize()}")
        // Each parameter is read inside its own try, so a PIMSError ends set early with a failed
        // command carrying that error instead of propagating to the caller.
        val action = try {
            val value = command.parameters.requireParam<String>("action")
            // Matches the action by its value, ignoring case
            val destinationAction = try {
                // The same action spelled in any casing matches the same entry. When nothing
                // matches, firstOrNull gives null, and the elvis below turns that into
                // InvalidParams.
                DestinationAction.values().firstOrNull { (it as EnumValue).value.equals(value, ignoreCase = true) }
            } catch (exception: IllegalArgumentException) {
                null
            }
            destinationAction ?: throw PIMSError.InvalidParams("action")
        } catch (exception: PIMSError) {
            return command.asFailure(exception)
        }
        val vin = try {
            command.parameters.requireParam<String>("vin")
        } catch (exception: PIMSError) {
            return command.asFailure(exception)
        }
        val preserve = try {
            command.parameters.requireParam<Boolean>("preserve")
        } catch (exception: PIMSError) {
            return command.asFailure(exception)
        }
        // A location is required only for Coordinate. For Extension, a missing or invalid location
        // becomes null, so location is non-null whenever action is Coordinate.
        val location = try {
            transformToLocation(command.parameters)
        } catch (exception: PIMSError) {
            when (action) {
                DestinationAction.Extension -> null
                else -> {
                    return command.asFailure(exception)
                }
            }
        }
        // This mirrors the location step: extensionInformation may fail validation only for
        // Coordinate. optionalStringParam also returns null for a key that is present with a null
        // value, which the Extension branch below still rejects as MissingParams.
        val extensionInformation = try {
            command.parameters.optionalStringParam("extensionInformation")
        } catch (exception: PIMSError) {
            when (action) {
                DestinationAction.Coordinate -> null
                else -> {
                    return command.asFailure(exception)
                }
            }
        }
        // The Extension case needs non-null text and returns a MissingParams failure otherwise.
        // The Coordinate case relies on the location check above having returned early on failure.
        return when (action) {
            DestinationAction.Extension -> sendDestination(
                command,
                vin,
                extensionInformation ?: return command.asFailure(PIMSError.MissingParams("extensionInformation")),
                preserve
            )
            DestinationAction.Coordinate -> sendDestination(command, vin, location!!, preserve)
        }
    }

    // Reads a required parameter of type T; a blank string counts as missing
    private inline fun <reified T> Map<String, Any?>?.requireParam(key: String): T {
        // Checks run in order: a missing map or key gives MissingParams, a wrong type gives
        // InvalidParams, and a blank string gives MissingParams. Because the reified is-check
        // rejects null, a key mapped to null gives InvalidParams rather than MissingParams.
        if (this == null || isEmpty() || !containsKey(key)) throw PIMSError.MissingParams(key)
        if (this[key] !is T) throw PIMSError.InvalidParams(key)
        val value = this[key]
        if (value is String && value.isBlank()) throw PIMSError.MissingParams(key)
        return value as T
    }

    // Reads a string parameter whose key must be present but whose value may be null
    private fun Map<String, Any?>?.optionalStringParam(key: String): String? {
        // The key must exist, but its value may be null. For example, a null value returns null,
        // the number 5 throws InvalidParams, and " " throws MissingParams.
        if (this == null || isEmpty() || !containsKey(key)) throw PIMSError.MissingParams(key)
        val value = this[key]
        if (value != null && value !is String) throw PIMSError.InvalidParams(key)
        if (value is String && value.isBlank()) throw PIMSError.MissingParams(key)
        return value as String?
    }

    /**
     * This is the Coordinate overload. If the calling coroutine is cancelled, set stops waiting
     * and a later resume from the callback is dropped; nothing here cancels the request already
     * sent to the manager.
     */
    internal suspend fun sendDestination(
        command: Command,
        vin: String,
        location: MMXCEANavigationLocation,
        preserve: Boolean
    ) = suspendCancellableCoroutine<Command> { cont ->
        mmxceaNavigationManager.sendDestination(vin, location, preserve, object : MMXCEASendDestinationCallback {
            override fun onFailure(error: MMXCEANavigationError) {
                warning("set::sendDestination", "error: $error")
                cont.resume(command.asFailure(error))
            }

            override fun onSuccess(status: MMXCEANavigationStatus, reason: MMXCEASaveLocationReason?) {
                debug("set::sendDestination", status.name.snakeToCamelCase())
                // The success payload has a single status entry: the status enum name converted
                // from snake case to camel case. The reason argument is ignored.
                cont.resume(command.asSuccess(HashMap<String, Any>().apply { put("status", status.name.snakeToCamelCase()) }))
            }
        })
    }

    /**
     * Throws MissingParams when the map is empty or has no location key, and InvalidParams when
     * location is not a map. A map is converted by toMMXCEANavigationLocation, and any PIMSError
     * thrown during the conversion reaches the caller unchanged.
     */
    @Throws(PIMSError::class)
    internal fun transformToLocation(params: Map<String, Any?>): MMXCEANavigationLocation {
        try {
            if (params.isEmpty()) throw PIMSError.MissingParams("location")
            if (!params.containsKey("location")) throw PIMSError.MissingParams("location")
            if (params["location"] !is Map<*, *>) throw PIMSError.InvalidParams("location")
            if (params["location"] is String) {
                if ((params["location"] as String).isBlank()) throw PIMSError.MissingParams("location")
            }
            if (params["location"] !is Map<*, *>) throw PIMSError.MissingParams("location")
            // Only the outer value was checked to be a map; its keys are cast to String without
            // checking.
            @Suppress("UNCHECKED_CAST")
            return (params["location"] as Map<String, Any?>).toMMXCEANavigationLocation()
        } catch (exception: PIMSError) {
            throw exception
        }
    }

    /**
     * This text overload serves Extension. It handles callbacks exactly like the location
     * overload, but passes the extension text to the manager in place of a location.
     */
    internal suspend fun sendDestination(
        command: Command,
        vin: String,
        text: String,
        preserve: Boolean
    ) = suspendCancellableCoroutine<Command> { cont ->
        mmxceaNavigationManager.sendDestination(vin, text, preserve, object : MMXCEASendDestinationCallback {
            override fun onFailure(error: MMXCEANavigationError) {
                warning("set::sendDestination", "error: $error")
                cont.resume(command.asFailure(error))
            }

            override fun onSuccess(status: MMXCEANavigationStatus, reason: MMXCEASaveLocationReason?) {
                debug("set::sendDestination", status.name.snakeToCamelCase())
                cont.resume(command.asSuccess(HashMap<String, Any>().apply { put("status", status.name.snakeToCamelCase()) }))
            }
        })
    }
}
