package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.o2c.manager.O2CManager
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.verbose
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The O2C subscriptions (O2X informations and events): each subscription's flow receives what
 * [callback], the O2C manager's callback, sends for the subscribed commands. An informations
 * subscription starts the O2C service: for a given VIN the first time, for the saved dongle after.
 */
class O2CStreamProvider(private val o2cManager: () -> O2CManager) : BaseComponentProvider() {

    companion object {
        private val producerScopes = CopyOnWriteArrayList<ProducerScope<Command>>()
        private val commands: MutableList<Command> = CopyOnWriteArrayList()
        private var manager: O2CManager? = null

        /**
         * The callback the O2C manager is created with.
         */
        val callback = BaseO2CManagerCallback(
            producerScope = { producerScopes.toList() },
            commands = { commands },
            isO2CServiceStarted = { manager?.isServiceStarted == true }
        )
    }

    override suspend fun subscribe(command: Command): Flow<Command> {
        verbose(this, "subscribe", "command: ${command.serialize()}")
        return callbackFlow {
            producerScopes += this
            commands += command
            if (command.name == CommandName.Vehicle.Informations) {
                val o2c = o2cManager().also { manager = it }
                val vin = command.parameters["vin"] as? String
                if (command.parameters["firstTime"] == true && vin != null) o2c.startService(vin) else o2c.startService()
            }
            awaitClose {
                producerScopes -= this
                commands -= command
            }
        }
    }

    /**
     * Drops the subscriptions of the command's name; ending the informations stops the service.
     */
    override suspend fun unsubscribe(command: Command): Command {
        verbose(this, "unsubscribe", "command: ${command.serialize()}")
        commands.removeAll { it.name == command.name }
        if (command.name == CommandName.Vehicle.Informations) {
            o2cManager().stopService()
        }
        return command.asSuccess(emptyMap())
    }
}
