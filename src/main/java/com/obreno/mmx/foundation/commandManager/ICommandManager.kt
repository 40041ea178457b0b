package com.obreno.mmx.foundation.commandManager

import com.obreno.mmx.foundation.genericComponent.GenericComponentInterface
import com.obreno.mmx.foundation.genericComponent.PIMSDictionary
import com.obreno.mmx.foundation.tools.CommandName
import com.obreno.mmx.foundation.tools.CommandType

/**
 * Keeps the commands a component offers, by API name and command type, and runs them.
 */
interface ICommandManager {

    /**
     * Keeps the component that runs the commands and the context parameters given to it.
     */
    fun initialize(parameters: PIMSDictionary, component: GenericComponentInterface)

    /**
     * Registers [command] for the API [name] and the command [type].
     */
    fun fillCommandMapper(command: Command, name: CommandName, type: CommandType)

    /**
     * Names of the APIs that have at least one registered command.
     */
    fun supportedApis(): List<String>

    /**
     * Runs the command registered for [name] and [type]; its answer goes to [callback].
     *
     * @return the transaction id of this execution
     */
    fun executeCommand(
        name: CommandName,
        type: CommandType,
        parameters: PIMSDictionary?,
        callback: (PIMSDictionary) -> Unit
    ): String
}
