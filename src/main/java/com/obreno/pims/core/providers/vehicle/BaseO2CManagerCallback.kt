/*
 * Turns O2C manager callbacks into results pushed to the coroutine channels of matching
 * subscriptions. Each callback reads the current channels and commands through the constructor
 * lambdas. It keeps only Subscribe commands whose actionType equals VehicleService.O2X.value,
 * ignoring case, and sends one result per matching command to every non-null channel. Status and
 * information updates go to Informations subscriptions, split by reception; charge and dongle
 * events go to Event subscriptions. Errors go to all O2X Informations subscriptions, may drop them
 * from the shared command list, and close the channels once the service is no longer started.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.o2c.callbacks.O2CManagerCallback
import com.obreno.mmx.o2c.model.O2CError
import com.obreno.mmx.o2c.model.O2CVehicleInformation
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.command.CommandType
import com.obreno.pims.core.model.vehice.VehicleEventType
import com.obreno.pims.core.model.vehice.VehicleReception
import com.obreno.pims.core.model.vehice.VehicleService
import com.obreno.pims.core.tools.extensions.asJson
import com.obreno.pims.core.tools.extensions.asMap
import com.obreno.pims.core.tools.extensions.asResult
import com.obreno.pims.core.tools.extensions.asResultFailure
import com.obreno.pims.core.tools.extensions.shouldRemoveCommand
import com.obreno.pims.core.tools.extensions.verbose
import kotlinx.coroutines.channels.ProducerScope

/**
 * The three providers are functions, not values, so each callback sees the channels, commands and
 * service state as they are when it fires. A null channel list makes a callback send nothing.
 */
class BaseO2CManagerCallback(
    internal var producerScope: () -> List<ProducerScope<Command>?>?,
    private var commands: () -> MutableList<Command>,
    private var isO2CServiceStarted: () -> Boolean,
) : O2CManagerCallback {

    override fun onChangeO2CVehicleStatus(vehicle: O2CVehicleInformation?) {
        verbose(this, "onChangeO2CVehicleStatus", "vehicle: ${vehicle.asMap().asJson()}")
        // A null vehicle ends the callback after logging, and nothing is sent. The filter tests
        // end in == true because a missing or non-String parameter gives null, so such commands
        // are skipped. A value that differs only in letter case still matches.
        vehicle?.let { o2cVehicleInformation ->
            producerScope()?.let { l ->
                commands()
                    .filter { command ->
                        command.name == CommandName.Vehicle.Informations
                            && command.type == CommandType.Subscribe
                            && (command.parameters["actionType"] as? String)?.equals(VehicleService.O2X.value, true) == true
                            && (command.parameters["reception"] as? String)?.equals(VehicleReception.Statut.value, true) == true
                    }
                    .forEach { command ->
                        l.filterNotNull().forEach {
                            // trySend does not suspend, and a result for a closed or full channel
                            // is dropped without error. With two matching commands and three
                            // channels, one of them null, this runs four times.
                            it.trySend(
                                command.asResult(o2cVehicleInformation.asMap())
                            )
                        }
                    }
            }
        }
    }

    override fun onO2CVehicleCannotCharge() {
        verbose(this, "onO2CVehicleCannotCharge", "")

        // Event subscriptions have no reception filter, so every O2X Event subscription receives a
        // map holding only the CantCharge value under the key event.
        producerScope()?.let { l ->
            commands()
                .filter { command ->
                    command.name == CommandName.Vehicle.Event
                        && command.type == CommandType.Subscribe
                        && (command.parameters["actionType"] as? String)?.equals(VehicleService.O2X.value, true) == true
                }
                .forEach { command ->
                    l.filterNotNull().forEach {
                        it.trySend(
                            command.asResult(
                                hashMapOf(
                                    "event" to VehicleEventType.CantCharge.value
                                )
                            )
                        )
                    }
                }
        }
    }

    override fun onUpdateO2CVehicleInformation(vehicle: O2CVehicleInformation?) {
        verbose(this, "onUpdateO2CVehicleInformation", "vehicle: ${vehicle.asMap().asJson()}")
        // This follows the same path as the status callback, but only subscriptions whose
        // reception is VehicleReception.Information receive the data.
        vehicle?.let { o2cVehicleInformation ->
            producerScope()?.let { l ->
                commands().filter { command ->
                    command.name == CommandName.Vehicle.Informations
                        && command.type == CommandType.Subscribe
                        && (command.parameters["actionType"] as? String)?.equals(VehicleService.O2X.value, true) == true
                        && (command.parameters["reception"] as? String)?.equals(VehicleReception.Information.value, true) == true
                }.forEach { command ->
                    l.filterNotNull().forEach {
                        it.trySend(
                            command.asResult(o2cVehicleInformation.asMap())
                        )
                    }
                }
            }
        }
    }

    override fun onLooseO2CDongleConnection() {
        verbose(this, "onO2CVehicleCannotCharge", "")

        // Sends the Disconnected event to the same Event subscriptions as the cannot-charge
        // callback.
        producerScope()?.let { l ->
            commands()
                .filter { command ->
                    command.name == CommandName.Vehicle.Event
                        && command.type == CommandType.Subscribe
                        && (command.parameters["actionType"] as? String)?.equals(VehicleService.O2X.value, true) == true
                }
                .forEach { command ->
                    l.filterNotNull().forEach {
                        it.trySend(
                            command.asResult(
                                hashMapOf(
                                    "event" to VehicleEventType.Disconnected.value
                                )
                            )
                        )
                    }
                }
        }
    }

    override fun onReceiveError(error: O2CError) {
        verbose(this, "onReceiveError", "error: ${error.asMap().asJson()}")
        // Errors reach every O2X Informations subscription, whatever its reception value, as a
        // failure result built from the error map.
        producerScope()?.let { l ->
            commands()
                .filter { command ->
                    command.name == CommandName.Vehicle.Informations
                        && command.type == CommandType.Subscribe
                        && (command.parameters["actionType"] as? String)?.equals(VehicleService.O2X.value, true) == true
                }.forEach { command ->
                    l.filterNotNull().forEach {
                        it.trySend(
                            command.asResultFailure(error.asMap())
                        )
                        // filter built a separate list, so removing from the shared command list
                        // here does not disturb the loop. Because the removal sits inside the
                        // channel loop, it is attempted once per channel.
                        if (error.shouldRemoveCommand()) {
                            commands().remove(command)
                        }
                    }
                }
            // Closing comes after the failures are sent, so collectors receive them before their
            // channels end. While the service still reports started, the channels stay open.
            if (!isO2CServiceStarted()) {
                l.forEach {
                    it?.close()
                }
            }
        }
    }
}
