/*
 * Commands are kept per pair of API name and command type, and they run on the given scope. The
 * default scope pairs Dispatchers.IO with a SupervisorJob, so one failing command does not cancel
 * the others. Each execution takes the context and component reference current at that moment, so
 * initialize must come before any execution that needs them. A pair with nothing registered, other
 * than subscribe and unsubscribe, gets an inline command that reports apiNotSupported.
 */
package com.obreno.mmx.foundation.commandManager

import com.obreno.mmx.foundation.commandManager.defaultCommands.SubscribeCommand
import com.obreno.mmx.foundation.commandManager.defaultCommands.UnsubscribeCommand
import com.obreno.mmx.foundation.extensions.asMap
import com.obreno.mmx.foundation.genericComponent.GenericComponentInterface
import com.obreno.mmx.foundation.genericComponent.PIMSDictionary
import com.obreno.mmx.foundation.monitoring.ErrorCode
import com.obreno.mmx.foundation.monitoring.ErrorMessage
import com.obreno.mmx.foundation.monitoring.PIMSErrorFactory
import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import com.obreno.mmx.foundation.tools.CommandName
import com.obreno.mmx.foundation.tools.CommandType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Each execution runs on a copy of the registered command, in its own coroutine, and answers
 * through the caller's callback once the command calls back. Subscribe and unsubscribe without a
 * registered command fall back to the default ones.
 */
class CommandManager(
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
) : ICommandManager {

    /**
     * Registering the same name and type again replaces the earlier command. The concurrent map
     * allows registration and lookup from different threads.
     */
    private val commands = ConcurrentHashMap<Pair<CommandName, CommandType>, Command>()
    /**
     * Held weakly so the manager does not keep the component alive; commands receive this
     * reference rather than the component itself.
     */
    private var component: WeakReference<GenericComponentInterface>? = null
    private var context: PIMSDictionary = emptyMap()

    override fun initialize(parameters: PIMSDictionary, component: GenericComponentInterface) {
        PIMSLogger.v("parameters: $parameters")
        this.context = parameters
        this.component = WeakReference(component)
    }

    override fun fillCommandMapper(command: Command, name: CommandName, type: CommandType) {
        PIMSLogger.v("name: $name, type: $type")
        commands[name to type] = command
    }

    /**
     * Each API name appears once even when it has several command types; for example, Subscribe
     * and Unsubscribe registered for one name give a single entry.
     */
    override fun supportedApis(): List<String> =
        commands.keys.map { it.first.name }.distinct()

    override fun executeCommand(
        name: CommandName,
        type: CommandType,
        parameters: PIMSDictionary?,
        callback: (PIMSDictionary) -> Unit
    ): String {
        // The fields below are set on the result of clone(), not on the registered entry itself.
        val command = commands[name to type]?.clone() ?: when (type) {
            CommandType.Subscribe -> SubscribeCommand()
            CommandType.Unsubscribe -> UnsubscribeCommand()
            else -> null
        }
        // The id is a random UUID followed by the current time in whole seconds (milliseconds
        // divided by 1000).
        val transactionId = "${UUID.randomUUID()}-${System.currentTimeMillis() / 1000}"
        PIMSLogger.d("name: $name, type: $type, transactionId: $transactionId")
        (command ?: object : Command() {
            override suspend fun execute(callback: () -> Unit) {
                failure(PIMSErrorFactory.create(ErrorCode.apiNotSupported, ErrorMessage.apiNotSupported).asMap())
                callback()
            }
        }).apply {
            this.name = name
            this.type = type
            this.transactionId = transactionId
            this.context = this@CommandManager.context
            this.parameters = parameters
            this.componentReference = component
            this.callback = callback
            // The command is launched on the manager's scope, so executeCommand returns the
            // transaction id without waiting for the command to finish.
            scope.launch { execute { execute() } }
        }
        return transactionId
    }
}
