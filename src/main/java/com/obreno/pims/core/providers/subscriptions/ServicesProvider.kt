/*
 * Fetches the remote services available for one vehicle, identified by the command's "vin"
 * parameter, and returns them on the command. The parameter is checked first, and any problem
 * returns a failed command right away. Otherwise the callback-based manager call is turned into a
 * suspension that resumes once, with either success or failure.
 */
package com.obreno.pims.core.providers.subscriptions

import com.obreno.mmx.uvs.contract.UserVehicleStepsManager
import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.model.Service
import com.obreno.mmx.uvs.model.UVSError
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal class ServicesProvider(private val uvsManager: UserVehicleStepsManager) : BaseComponentProvider() {
    override suspend fun get(command: Command): Command {
        verbose(this, "get", "command: ${command.serialize()}")

        // Get vin
        val vin = try {
            val parameters = command.parameters
            // A null map, an empty map and an absent key all count as missing, so the manager is
            // never called without a vin.
            if (parameters == null || parameters.isEmpty() || !parameters.containsKey("vin")) {
                throw PIMSError.MissingParams("vin")
            }
            // A value that is present but not a string, such as a number, is reported as invalid
            // rather than missing; a blank string falls back to missing on the next line.
            val value = parameters["vin"] as? String ?: throw PIMSError.InvalidParams("vin")
            if (value.isBlank()) throw PIMSError.MissingParams("vin")
            value
        } catch (e: PIMSError) {
            return command.asFailure(e)
        }

        // Get remote services for given vehicle
        return suspendCancellableCoroutine { continuation ->
            uvsManager.getFDSForVin(command.id, vin, object : UVSCallback<List<Service>> {
                override fun onSuccess(response: List<Service>) {
                    debug(this, "get::getFDSForVin", "response: $response")
                    // The service list is stored under the key "services", and the same command is
                    // then resumed to the caller.
                    command.asSuccess(hashMapOf("services" to response))
                    continuation.resume(command)
                }

                override fun onFailure(error: UVSError) {
                    warning(this, "get::getFDSForVin", "error: $error")
                    continuation.resume(command.asFailure(error))
                }
            })
        }
    }
}
