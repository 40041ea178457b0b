/*
 * Applies a service action to the vehicle. set reads "actionType" and "action" from the command
 * and matches each case-insensitively against the value field of VehicleService and ServiceAction,
 * then dispatches. Only SendToNav with Start or Stop is handled; these call allowService with true
 * or false. allowService wraps the manager's failure-only callback in a suspend call. A missing,
 * blank, non-String or unmatched parameter returns a failed command without touching the manager.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.mmxceanavigation.MMXCEANavigationManager
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAllowServiceCallback
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.model.vehice.ServiceAction
import com.obreno.pims.core.model.vehice.VehicleService
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal class ServiceProvider(
    private val manager: MMXCEANavigationManager
) : BaseComponentProvider() {
    override suspend fun set(command: Command): Command {
        verbose("set", "command: ${command.serialize()}")

        // An unmatched actionType leaves set at once through the non-local return, while an
        // unmatched action is thrown instead; both end as InvalidParams failures.
        val actionType = try {
            val parameters = command.parameters
            if (parameters.isNullOrEmpty() || !parameters.containsKey("actionType")) {
                throw PIMSError.MissingParams("actionType")
            }
            val value = parameters["actionType"] as? String ?: throw PIMSError.InvalidParams("actionType")
            if (value.isBlank()) {
                throw PIMSError.MissingParams("actionType")
            }
            // Enum values are matched case-insensitively
            VehicleService.values().firstOrNull { it.value.equals(value, ignoreCase = true) }
                ?: return command.asFailure(PIMSError.InvalidParams("actionType"))
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }

        // action is validated only after actionType has matched, so a bad actionType is reported
        // even when action is also bad.
        val action = try {
            val parameters = command.parameters
            if (parameters.isNullOrEmpty() || !parameters.containsKey("action")) {
                throw PIMSError.MissingParams("action")
            }
            val value = parameters["action"] as? String ?: throw PIMSError.InvalidParams("action")
            if (value.isBlank()) {
                throw PIMSError.MissingParams("action")
            }
            ServiceAction.values().firstOrNull { it.value.equals(value, ignoreCase = true) }
                ?: throw PIMSError.InvalidParams("action")
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }

        // The else branches catch enum constants that pass validation but have no handler here. A
        // constant added to VehicleService or ServiceAction therefore yields InvalidParams until a
        // branch is added for it.
        return when (actionType) {
            VehicleService.SendToNav -> {
                when (action) {
                    ServiceAction.Start -> allowService(command, true)
                    ServiceAction.Stop -> allowService(command, false)
                    else -> command.asFailure(PIMSError.InvalidParams("action"))
                }
            }
            else -> command.asFailure(PIMSError.InvalidParams("actionType"))
        }
    }

    /**
     * Turns the callback-based setAllowService into a suspend call. A failure reported by the
     * manager resumes the caller with a failed command carrying that error; otherwise it succeeds.
     */
    internal suspend fun allowService(command: Command, enabled: Boolean): Command {
        // onFailure resumes first when the manager fails during setAllowService. The isActive
        // check then prevents a second resume, which would throw.
        return suspendCancellableCoroutine { continuation ->
            manager.setAllowService(enabled, object : MMXCEAllowServiceCallback {
                override fun onFailure(error: MMXCEANavigationError) {
                    warning("set::allowService", "error: $error")
                    continuation.resume(command.asFailure(error))
                }
            })
            // The manager reports only failures, before it returns: having returned without one,
            // the service setting is done.
            if (continuation.isActive) continuation.resume(command.asSuccess(emptyMap()))
        }
    }
}
