/*
 * Ends a trips subscription by removing every subscription registered under this command's name
 * and dropping that name from the component's subscribed set, so a later subscribe is not rejected
 * as a duplicate. It then disconnects the vehicle provider and reports the outcome.
 */
package com.obreno.mmx.tripndrive.commands

import com.obreno.mmx.foundation.commandManager.Command
import com.obreno.mmx.foundation.extensions.asMap
import com.obreno.mmx.foundation.genericComponent.GenericCoreComponent
import com.obreno.mmx.tripndrive.manager.TripAndDrive
import com.obreno.mmx.tripndrive.providers.results.TNDResult
import com.obreno.mmx.tripndrive.utils.extensions.debug
import com.obreno.mmx.tripndrive.utils.extensions.verbose

class TripsUnsubscribeCommand: Command() {
    override suspend fun execute(callback: () -> Unit) {
        verbose("execute", "")

        (componentReference?.get() as? GenericCoreComponent)?.subscriptionManager?.removeAll(name)
        (componentReference?.get() as? TripAndDrive)?.subscribedCommands?.remove(name!!.toString())

        // Disconnect runs even when nothing was subscribed, and a null response reports neither
        // success nor failure.
        val response = (componentReference?.get() as? TripAndDrive)?.vcProvider?.disconnect()
        debug("execute::result", "response: $response")

        if (response is TNDResult.Failure) {
            failure(response.error.asMap())
        } else if (response is TNDResult.Success) {
            success()
        }

        callback()
    }
}
