/*
 * Command that answers with the vehicle information from the TripAndDrive component's vcProvider.
 * It fails with an invalid-config error when the component or the provider is missing.
 */
package com.obreno.mmx.tripndrive.commands

import com.obreno.mmx.foundation.commandManager.Command
import com.obreno.mmx.foundation.extensions.asMap
import com.obreno.mmx.tripndrive.manager.TripAndDrive
import com.obreno.mmx.tripndrive.models.TNDError
import com.obreno.mmx.tripndrive.utils.extensions.debug
import com.obreno.mmx.tripndrive.utils.extensions.verbose
import com.obreno.mmx.tripndrive.utils.extensions.warning

internal class ConnectionGetCommand : Command() {

    override suspend fun execute(callback: () -> Unit) {
        verbose("execute", "")
        val tnd = componentReference?.get() as? TripAndDrive
        tnd?.vcProvider?.let { provider ->
            val vehicleInfo = provider.getVehicleInformation()
            debug("execute::result", "vehicleInfo: $vehicleInfo")
            success(result = vehicleInfo)
        } ?: kotlin.run {
            warning("execute", "VehicleConnectionProvider is null")
            failure(payload = TNDError.invalidConfig(name = "TripNDrive").asMap())
        }
        // The callback runs after either outcome has been recorded.
        callback.invoke()
    }
}
