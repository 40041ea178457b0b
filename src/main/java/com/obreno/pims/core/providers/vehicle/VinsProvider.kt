/*
 * Serves vehicle status reads by delegating to TripAndDrive. get forwards the command's name and
 * its parameters, passed through filterNotNullValues, and then suspends until the TripAndDrive
 * callback delivers a result, which is converted back into a Command.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.tripndrive.manager.TripAndDrive
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asCommand
import com.obreno.pims.core.tools.extensions.filterNotNullValues
import com.obreno.pims.core.tools.extensions.verbose
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Gere les status vins via TripAndDrive
 */
class VinsProvider(private val tripAndDrive: TripAndDrive) : BaseComponentProvider() {

    /**
     * Recupere un status vehicule
     * @param command Command
     * @return Command
     */
    override suspend fun get(command: Command): Command {
        verbose("get", "command: ${command.serialize()}")
        return suspendCancellableCoroutine { cont ->
            val parameters = command.parameters.filterNotNullValues()
            // The callback's value, converted with asCommand, becomes this method's result, and no
            // validation of the name or parameters happens here.
            tripAndDrive.get(
                command.name.name,
                parameters
            ) { cont.resume(it.asCommand()) }
        }
    }

}
