/*
 * Keeps subscribed commands grouped by command name and runs them again whenever a result or error
 * arrives for that name. Before each execute call, the command's result, status and error fields
 * are overwritten. A non-empty parameter map narrows delivery to commands whose own parameters
 * contain every given entry.
 */
package com.obreno.mmx.foundation.commandManager

import com.obreno.mmx.foundation.commandManager.defaultCommands.ISubscriptionManager
import com.obreno.mmx.foundation.extensions.asMap
import com.obreno.mmx.foundation.extensions.deleteIf
import com.obreno.mmx.foundation.monitoring.PIMSError
import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import com.obreno.mmx.foundation.tools.CommandName
import com.obreno.mmx.foundation.tools.CommandStatus
import java.util.concurrent.ConcurrentHashMap

class SubscriptionManager: ISubscriptionManager {

    /**
     * A command whose name is null is never stored, because add skips the put.
     */
    var listCommands = ConcurrentHashMap<CommandName, ArrayList<Command>>()

    override fun notifyResult(name: CommandName?, result: Map<String, Any>, parameters: Map<String, Any>?) {
        PIMSLogger.v("name: $name, result: $result")
        val list = name?.let { listCommands[it] }
        when {
            // With no parameter filter, every subscriber under the name is notified.
            parameters.isNullOrEmpty() -> {
                list?.forEach {
                    it.result = result
                    it.status = CommandStatus.RESULT
                    it.error = null
                    it.execute()
                }
            }
            else -> {
                list?.forEach {
                    // For example, a subscriber with {id=1, mode=a} matches the filter {id=1} but
                    // not {id=2}. A subscriber with null parameters yields null and is skipped.
                    if (matchesMap(it.parameters, parameters) == true) {
                        it.result = result
                        it.status = CommandStatus.RESULT
                        it.error = null
                        it.execute()
                    }
                }
            }
        }
    }

    override fun notifyError(name: CommandName, error: PIMSError, parameters: Map<String, Any>?) {
        PIMSLogger.v("name: $name, error: $error")
        // With no subscriptions at all, there is nothing to notify.
        if (listCommands.isEmpty()) {
            return
        }
        val list = listCommands[name]
        when {
            parameters.isNullOrEmpty() -> {
                list?.forEach {
                    it.result = null
                    it.status = CommandStatus.RESULT
                    it.error = error.asMap()
                    it.execute()
                }
            }
            else -> {
                list?.forEach {
                    if (matchesMap(it.parameters, parameters) == true) {
                        it.result = null
                        it.status = CommandStatus.RESULT
                        it.error = error.asMap()
                        it.execute()
                    }
                }
            }
        }
    }

    override fun add(command: Command) {
        PIMSLogger.v("command: $command")
        // Reuses the list already stored for the name or starts a new one. Adding the same command
        // twice appends it twice.
        val list = command.name?.let { listCommands[it] } ?: ArrayList()
        list.add(command)
        command.name?.let { listCommands.put(it, list) }
    }

    override fun remove(commandId: String, name: CommandName) {
        PIMSLogger.v("commandId: $commandId, name: $name")
        // For an unknown name, the empty fallback list is discarded, so nothing is removed.
        val list = listCommands[name] ?: ArrayList()
        list.removeAll { it.transactionId == commandId }
    }

    override fun removeAll(name: CommandName?, parameters: Map<String, Any>?) {
        PIMSLogger.v("name: $name")
        when {
            parameters.isNullOrEmpty() -> {
                name?.let { listCommands[it] }?.clear()
            }
            else -> {
                // The roles are reversed from the notify paths here. A command is deleted only
                // when the given parameters contain all of its own entries, so commands with no
                // parameters are kept.
                name?.let { listCommands[it] }?.deleteIf { matchesMap(parameters, it.parameters) == true }
            }
        }
    }

    // True when every entry of reference is contained in map; false when reference is null or empty.
    private fun matchesMap(map: Map<String, Any>?, reference: Map<String, Any>?): Boolean? {
        if (reference.isNullOrEmpty()) {
            return false
        }
        // A null map yields null, which callers' "== true" check treats as no match.
        return map?.entries?.containsAll(reference.entries)
    }
}
