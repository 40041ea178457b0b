/*
 * Registers this command as a subscription on its owning component and records its name in the
 * component's subscribed-command set, refusing a name that is already recorded. Either outcome
 * reports a result and then invokes the callback once.
 */
package com.obreno.mmx.tripndrive.commands

import com.obreno.mmx.foundation.commandManager.Command
import com.obreno.mmx.foundation.extensions.asMap
import com.obreno.mmx.foundation.genericComponent.GenericCoreComponent
import com.obreno.mmx.tripndrive.manager.TripAndDrive
import com.obreno.mmx.tripndrive.models.TNDError
import com.obreno.mmx.tripndrive.utils.extensions.debug
import com.obreno.mmx.tripndrive.utils.extensions.verbose
import com.obreno.mmx.tripndrive.utils.extensions.warning

internal class EventsSubscribeCommand: Command() {

    override suspend fun execute(callback: () -> Unit) {
        verbose("execute")
        (componentReference?.get() as? TripAndDrive)?.subscribedCommands?.contains(name.toString())?.also { isContained ->
            if (isContained) {
                val error = TNDError.duplicateCommand
                warning("execute","subscribedCommands already contains: $name")
                failure(payload = error.asMap())
                callback()
                return
            }
        }
        (componentReference?.get() as? GenericCoreComponent)?.subscriptionManager?.add(this)
        val isAdded = (componentReference?.get() as? TripAndDrive)?.subscribedCommands?.add(name!!.toString())
        debug("execute::result","isAdded: $isAdded")
        success()
        callback()
    }
}
