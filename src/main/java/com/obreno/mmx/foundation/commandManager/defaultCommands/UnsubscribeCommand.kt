/*
 * Clears every subscriber stored under this command's name, without a parameter filter, then
 * reports success and calls back, even when no manager is reachable.
 */
package com.obreno.mmx.foundation.commandManager.defaultCommands

import com.obreno.mmx.foundation.commandManager.Command
import com.obreno.mmx.foundation.genericComponent.GenericCoreComponent

internal class UnsubscribeCommand : Command() {
    override suspend fun execute(callback: () -> Unit) {
        (componentReference?.get() as? GenericCoreComponent)?.subscriptionManager?.removeAll(name)
        success()
        callback()
    }
}
