/*
 * Looks up a steps record by the command's "stepsID" parameter and reports only its next step to
 * do. The parameter checks mirror those for services and short-circuit to a failed command. The
 * manager callback is bridged into the suspending get, and on success the response is reduced to a
 * map keyed by the step's camel-case name.
 */
package com.obreno.pims.core.providers.subscriptions

import com.obreno.mmx.uvs.contract.UserVehicleStepsManager
import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.model.Steps
import com.obreno.mmx.uvs.model.UVSError
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.snakeToCamelCase
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal class StepProvider(private val uvsManager: UserVehicleStepsManager) : BaseComponentProvider() {
    override suspend fun get(command: Command): Command {
        verbose(this, "get", "command: ${command.serialize()}")

        // Get steps id
        val vin = try {
            val parameters = command.parameters
            // Missing, empty or keyless parameters yield MissingParams, a non-string value yields
            // InvalidParams, and a blank string yields MissingParams again, all before any manager
            // call.
            if (parameters == null || parameters.isEmpty() || !parameters.containsKey("stepsID")) {
                throw PIMSError.MissingParams("stepsID")
            }
            val value = parameters["stepsID"] as? String ?: throw PIMSError.InvalidParams("stepsID")
            if (value.isBlank()) throw PIMSError.MissingParams("stepsID")
            value
        } catch (e: PIMSError) {
            return command.asFailure(e)
        }

        // Get steps based on its ID
        return suspendCancellableCoroutine { continuation ->
            uvsManager.getStepsById(command.id, vin, false, object : UVSCallback<Steps> {
                override fun onSuccess(response: Steps) {
                    debug(this, "get::getStepsById", "response: $response")

                    // Build response from the next step to do
                    val nextToDoStep = response.nextToDoStep
                    // When the response has no next step the map stays empty, so the command still
                    // succeeds but carries no entries.
                    val steps = HashMap<String, Any?>()
                    if (nextToDoStep != null) {
                        // The name of the step's enum constant is converted to camel case and used
                        // both as the map key and as the "name" value; the status is converted the
                        // same way, or left null when absent.
                        val step = nextToDoStep.name.name.snakeToCamelCase()
                        steps[step] = mapOf(
                            "name" to step,
                            "status" to nextToDoStep.status?.name?.snakeToCamelCase(),
                            "order" to nextToDoStep.order,
                        )
                    }

                    // Each callback path resumes the continuation exactly once; if neither fires,
                    // the caller stays suspended until its coroutine is cancelled.
                    continuation.resume(command.asSuccess(steps))
                }

                override fun onFailure(error: UVSError) {
                    warning(this, "get::getStepsById", "error: $error")
                    continuation.resume(command.asFailure(error))
                }
            })
        }
    }
}
