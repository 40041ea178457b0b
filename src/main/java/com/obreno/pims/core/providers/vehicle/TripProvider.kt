/*
 * Performs a one-shot TripAndDrive get. The suspending get returns the single callback event,
 * converted with asCommand.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.tripndrive.manager.TripAndDrive
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asCommand
import com.obreno.pims.core.tools.extensions.filterNotNullValues
import com.obreno.pims.core.tools.extensions.verbose
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class TripProvider(private val tripAndDrive: TripAndDrive) : BaseComponentProvider() {

    override suspend fun get(command: Command): Command {
        verbose(this, "get", "command: ${command.serialize()}")
        // Resumes on the first callback, so a second callback would make resume throw, and a
        // callback that never fires leaves the caller suspended until it is cancelled.
        return suspendCancellableCoroutine { subscriber ->
            command.parameters.filterNotNullValues().also { parameters ->
                tripAndDrive.get(command.name.name, parameters) { event -> subscriber.resume(event.asCommand()) }
            }
        }
    }
}
