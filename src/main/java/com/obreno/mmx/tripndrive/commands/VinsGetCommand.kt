/*
 * Returns the vins currently subscribed on the vehicle provider under the key vins, or an
 * invalid-config failure when the component or its provider is unavailable.
 */
package com.obreno.mmx.tripndrive.commands

import com.obreno.mmx.foundation.commandManager.Command
import com.obreno.mmx.foundation.extensions.asMap
import com.obreno.mmx.tripndrive.manager.TripAndDrive
import com.obreno.mmx.tripndrive.models.TNDError
import com.obreno.mmx.tripndrive.utils.extensions.debug
import com.obreno.mmx.tripndrive.utils.extensions.verbose

class VinsGetCommand: Command() {
    override suspend fun execute(callback: () -> Unit) {
        verbose("execute", "")

        val vcProvider = (componentReference?.get() as? TripAndDrive)?.vcProvider
        if (vcProvider == null) {
            failure(TNDError.invalidConfig("TripNDrive").asMap())
            callback()
            return
        }

        // No filtering is applied, and the provider's value goes straight into the success map.
        val vins = vcProvider.vinSubscribed
        debug("execute::result", "vins: $vins")

        success(mapOf("vins" to vins))

        callback()
    }
}
