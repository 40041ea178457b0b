/*
 * Command that registers itself with the component's subscription manager and records its name in
 * TripAndDrive's subscribedCommands. It refuses with a duplicate-command error when that name is
 * already recorded.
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

internal class ConnectionSubscribeCommand : Command() {

    override suspend fun execute(callback: () -> Unit) {
        verbose("execute", "")
        val component = componentReference?.get() as? TripAndDrive
        val isAlreadyAdded: Boolean? = component?.subscribedCommands?.contains(element = name.toString())
        when {
            // A missing component yields null rather than true, so that case goes to the
            // registering branch.
            isAlreadyAdded == true -> {
                warning("execute", "subscribedCommands already contains: $name")
                failure(payload = TNDError.duplicateCommand.asMap())
            }
            else -> {
                (componentReference?.get() as? GenericCoreComponent)?.subscriptionManager?.add(command = this)
                // name!! throws if the command has no name, and by then registration with the
                // manager has already happened.
                val isAdded: Boolean? = (componentReference?.get() as? TripAndDrive)?.subscribedCommands?.add(element = name!!.toString())
                debug("execute::result", "isAdded: $isAdded")
                success()
            }
        }
        callback.invoke()
    }
}
