/*
 * Registers this command with its component's subscription manager, then reports success and calls
 * back, even when no manager is reachable.
 */
package com.obreno.mmx.foundation.commandManager.defaultCommands

import com.obreno.mmx.foundation.commandManager.Command
import com.obreno.mmx.foundation.genericComponent.GenericCoreComponent

internal class SubscribeCommand : Command() {

    override suspend fun execute(callback: () -> Unit) {
        (componentReference?.get() as? GenericCoreComponent)?.subscriptionManager?.add(this)
        success()
        callback()
    }
}
