/*
 * Command that reverses a subscription: it removes every manager entry under this command's name
 * and drops the name from subscribedCommands.
 */
package com.obreno.mmx.tripndrive.commands

import com.obreno.mmx.foundation.commandManager.Command
import com.obreno.mmx.foundation.genericComponent.GenericCoreComponent
import com.obreno.mmx.tripndrive.manager.TripAndDrive
import com.obreno.mmx.tripndrive.utils.extensions.debug
import com.obreno.mmx.tripndrive.utils.extensions.verbose

internal class ConnectionUnsubscribeCommand : Command() {

    override suspend fun execute(callback: () -> Unit) {
        verbose("execute", "")
        (componentReference?.get() as? GenericCoreComponent)?.subscriptionManager?.removeAll(name = name)
        val component = componentReference?.get() as? TripAndDrive
        val isDeleted = component?.subscribedCommands?.remove(element = name!!.toString())
        debug("execute::result", "isDeleted: $isDeleted")
        // Success is reported even when nothing was removed or the component is missing.
        success()
        callback.invoke()
    }
}
