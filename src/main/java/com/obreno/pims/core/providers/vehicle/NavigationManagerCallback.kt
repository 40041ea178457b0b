/*
 * Relays stored-destination events from the navigation library to subscribers. On each event it
 * reads the current subscriber channels and commands through their lambdas. It then picks the
 * vehicle event subscriptions whose actionType matches SendToNav, ignoring case, and sends each of
 * them, wrapped as a result carrying the destination map, to every non-null channel.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAOnStoredDestinationSentCallback
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationStoredLocation
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.command.CommandType
import com.obreno.pims.core.model.vehice.VehicleService
import com.obreno.pims.core.tools.extensions.asJson
import com.obreno.pims.core.tools.extensions.asMap
import com.obreno.pims.core.tools.extensions.asResult
import com.obreno.pims.core.tools.extensions.verbose
import kotlinx.coroutines.channels.ProducerScope

class NavigationManagerCallback(internal var producerScope: () -> List<ProducerScope<Command>?>?, private var commands: () -> List<Command>) :
    MMXCEAOnStoredDestinationSentCallback {
    override fun onStoredDestinationSent(destination: MMXCEANavigationStoredLocation) {
        verbose(this, "onStoredDestinationSent", "destination: ${destination.asMap().asJson()}")
        // A null producer list skips the event entirely. A subscription with no actionType string
        // does not match. trySend does not suspend, and its result is ignored, so a closed or full
        // channel just misses that event.
        producerScope()?.let { producers ->
            commands()
                .filter { command -> command.name == CommandName.Vehicle.Event && command.type == CommandType.Subscribe && (command.parameters["actionType"] as? String).equals(VehicleService.SendToNav.value, true) }
                .forEach { command -> producers.filterNotNull().forEach { it.trySend(command.asResult(hashMapOf("event" to destination.asMap()))) } }
        }
    }
}
