/*
 * Wraps a stream provider for vehicle data. subscribe passes the command through, logs errors and
 * completion, and keeps only emitted commands named Vehicle.Signal or Vehicle.Command. unsubscribe
 * forwards straight to the same provider.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.error
import com.obreno.pims.core.tools.extensions.verbose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

class SignalProvider(private val provider: LRRStreamProvider) : BaseComponentProvider() {

    // <editor-fold defaultstate="collapsed" desc="BaseComponentProvider">
    override suspend fun subscribe(command: Command): Flow<Command> {
        verbose("subscribe", "command: ${command.serialize()}")
        // catch sits above filter and onEach, so it swallows only upstream errors. The flow then
        // ends normally and onCompletion fires; errors thrown later in this chain are not caught.
        return provider.subscribe(command)
            .catch { error("subscribe::catch", it) }
            .onCompletion { debug("subscribe::onCompletion", "command: ${command.serialize()}") }
            .filter { it.name == CommandName.Vehicle.Signal || it.name == CommandName.Vehicle.Command }
            .onEach { debug("subscribe::onEach", "command: ${command.serialize()}") }
    }

    override suspend fun unsubscribe(command: Command): Command {
        verbose("unsubscribe", "command: ${command.serialize()}")
        return provider.unsubscribe(command)
    }
    // </editor-fold>

}
