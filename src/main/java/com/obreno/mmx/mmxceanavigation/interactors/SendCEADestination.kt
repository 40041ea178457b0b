/*
 * Sends a destination to the head unit through the CEA manager and turns the manager's
 * callback-style answer into a suspending result. The vin and destination are passed on as given,
 * nulls included. The only check made here is that a device is present, and it runs before any
 * send.
 */
package com.obreno.mmx.mmxceanavigation.interactors

import com.obreno.mmx.mmxceanavigation.cea.ICeaManager
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationStatus
import com.obreno.mmx.mmxceanavigation.model.DestinationLocation
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.mmx.mmxceanavigation.util.debug
import com.obreno.mmx.mmxceanavigation.util.deviceNotFoundError
import com.obreno.mmx.mmxceanavigation.util.verbose
import com.obreno.mmx.mmxceanavigation.util.warning

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class SendCEADestination(
    private val cea: ICeaManager
) : BaseInteractor() {

    suspend fun execute(
        vin: String?,
        destination: MMXCEANavigationLocation?
    ): InteractorResult<MMXCEANavigationStatus> {
        verbose("execute", "vin: $vin, destination: $destination")
        if (cea.getDevice() == null) {
            val e: MMXCEANavigationError = deviceNotFoundError
            warning("execute", e)
            return InteractorResult.Failed(e)
        }

        // suspendCancellableCoroutine keeps the caller suspended until the sendDestination
        // callback resumes it, so if that callback never fires, the caller stays suspended until
        // its coroutine is cancelled.
        return suspendCancellableCoroutine { continuation ->
            cea.sendDestination(vin, destination) { commandResult ->
                debug("sendDestination::result", commandResult.toString())
                // On success, the status reported by the command is passed through rather than a
                // fixed status.
                when (commandResult) {
                    is DestinationLocation.Success -> continuation.resume(InteractorResult.Success(commandResult.status))
                    is DestinationLocation.Failed -> continuation.resume(InteractorResult.Failed(commandResult.error))
                }
            }
        }
    }
}
