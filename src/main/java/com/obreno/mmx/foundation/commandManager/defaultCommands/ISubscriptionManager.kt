/*
 * Stores subscribed commands by name and delivers results or errors to them. Parameter filters
 * default to an empty map, which SubscriptionManager treats as no filter, reaching every
 * subscriber of the name.
 */
package com.obreno.mmx.foundation.commandManager.defaultCommands

import com.obreno.mmx.foundation.commandManager.Command
import com.obreno.mmx.foundation.monitoring.PIMSError
import com.obreno.mmx.foundation.tools.CommandName

interface ISubscriptionManager {
    fun add(command: Command)
    fun remove(commandId: String, name: CommandName)
    fun removeAll(name: CommandName?, parameters: Map<String, Any>? = emptyMap())
    fun notifyResult(name: CommandName?, result: Map<String, Any>, parameters: Map<String, Any>? = emptyMap())
    fun notifyError(name: CommandName, error: PIMSError, parameters: Map<String, Any>? = emptyMap())
}
