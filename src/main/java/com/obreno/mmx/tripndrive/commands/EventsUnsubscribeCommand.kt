/*
 * Drops every subscription under this command's name from the subscription manager, and drops the
 * name from the subscribed-command set, reporting success even if nothing was registered.
 */
package com.obreno.mmx.tripndrive.commands

import com.obreno.mmx.foundation.commandManager.Command
import com.obreno.mmx.foundation.genericComponent.GenericCoreComponent
import com.obreno.mmx.tripndrive.manager.TripAndDrive
import com.obreno.mmx.tripndrive.utils.extensions.debug
import com.obreno.mmx.tripndrive.utils.extensions.verbose

internal class EventsUnsubscribeCommand : Command() {

    override suspend fun execute(callback: () -> Unit) {
        verbose("execute")
        (componentReference?.get() as? GenericCoreComponent)?.subscriptionManager?.removeAll(name)
        // isDeleted, false for an absent name, only feeds the log.
        val isDeleted = (componentReference?.get() as? TripAndDrive)?.subscribedCommands?.remove(name!!.toString())
        debug("execute::result","isDeleted: $isDeleted")
        success()
        callback()
    }
}
