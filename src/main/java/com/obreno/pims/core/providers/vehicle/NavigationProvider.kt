/*
 * Turns the navigation manager's stored-destination callback into coroutine flows for vehicle
 * commands. A subscription first validates the command's actionType, then rejects a duplicate of a
 * command already queued in listCommand, and only then adds its callbackFlow producer to flows.
 * The first accepted subscription creates one NavigationManagerCallback that reads flows and
 * listCommand through lambdas, so later subscribers share it. When any subscribed flow completes,
 * or unsubscribe runs, the callback reference and the queue are cleared.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.mmxceanavigation.MMXCEANavigationManager
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.command.CommandStatus
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.model.vehice.VehicleService
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.verbose
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.isActive

class NavigationProvider(private val mmxceaNavigationManager: MMXCEANavigationManager): BaseComponentProvider() {

    /**
     * Null until an accepted subscription creates it, and reset to null on completion or
     * unsubscribe, so the next accepted subscription builds a fresh one.
     */
    internal var navigationManagerCallback : NavigationManagerCallback? = null
    /**
     * Commands accepted so far; checkQueue rejects a new one with the same name, type and resolved
     * actionType.
     */
    internal val listCommand: MutableList<Command> = mutableListOf()
    /**
     * Producer scopes of subscribed flows; ended ones are pruned before each new scope is added.
     */
    internal var flows: MutableList<ProducerScope<Command>> = arrayListOf()

    /**
     * Succeeds only when actionType resolves to SendToNav; a missing or malformed value fails with
     * the PIMSError that was thrown, and any other service fails with InvalidParams.
     */
    internal suspend fun checkParams(command: Command): Command {
        verbose("checkParams", "command: ${command.serialize()}")

        return coroutineScope {
            val actionType = try {
                command.parameters.requireActionType()
            } catch (e: PIMSError) {
                return@coroutineScope command.asFailure(e)
            }

            when (actionType) {
                VehicleService.SendToNav ->
                    return@coroutineScope command.asSuccess(emptyMap())
                else ->
                    return@coroutineScope command.asFailure(PIMSError.InvalidParams("actionType"))
            }
        }
    }

    override suspend fun subscribe(command: Command): Flow<Command> {
        verbose("subscribe", "command: ${command.serialize()}")

        // onCompletion also runs on error or cancellation, so each ending subscription wipes state
        // that other live subscribers share.
        return handleNavigationCallback(command).onCompletion {
            navigationManagerCallback = null
            listCommand.clear()
        }
    }

    /**
     * Emits the validation or queue result first, then stays open until the collector cancels,
     * except when validation fails while the queue is empty, where it closes at once.
     */
    internal suspend fun handleNavigationCallback(command: Command): Flow<Command> = callbackFlow {

        val checkParams = checkParams(command)

        if (checkParams.status != CommandStatus.Succeeded) {
            trySend(checkParams)
            if (listCommand.isEmpty()) {
                close()
            }
        } else {
            val checkQueue = checkQueue(command)
            if (checkQueue.status != CommandStatus.Succeeded) {
                trySend(checkQueue)
            } else {
                trySend(checkQueue)
                // Drops scopes whose coroutine is no longer active, so flows keeps only live
                // producers.
                flows.removeIf {
                    it?.isActive != true
                }
                flows.add(this)

                // The lambdas read the properties on each call, so the callback sees producers and
                // commands added after it was built.
                if (navigationManagerCallback == null) {
                    navigationManagerCallback = NavigationManagerCallback(
                        { flows },
                        { listCommand }
                    )

                    // Vehicle events register the stored destination callback, as it only
                    // delivers to them
                    if (command.name == CommandName.Vehicle.Event) {
                        mmxceaNavigationManager.setOnStoredDestinationSentCallback(navigationManagerCallback!!)
                    }
                }
            }
        }
        // callbackFlow requires this suspension; without it the builder throws
        // IllegalStateException when its block returns.
        awaitClose()
    }.cancellable()

    internal suspend fun checkQueue(command: Command): Command {
        verbose("checkQueue", "command: ${command.serialize()}")

        return coroutineScope {

            // Since actionType is matched ignoring case, a second Vehicle Event whose actionType
            // differs only in letter case resolves to the same service and is reported as
            // CommandAlreadyExecuted.
            val sameCommand = listCommand.firstOrNull { currentCommand ->
                if (currentCommand.name == command.name && currentCommand.type == command.type) {
                    currentCommand.parameters.requireActionType() == command.parameters.requireActionType()
                } else false
            }

            return@coroutineScope if (sameCommand == null) {
                listCommand.add(command)
                command.asSuccess(hashMapOf<String, Any?>())
            } else {
                command.asFailure(PIMSError.CommandAlreadyExecuted(command.name.name))
            }
        }
    }

    override suspend fun unsubscribe(command: Command): Command {
        verbose("unsubscribe", "command: ${command.serialize()}")

        return coroutineScope {
            // Makes the next accepted subscription build a new callback and start with an empty
            // queue.
            navigationManagerCallback = null
            listCommand.clear()
            return@coroutineScope command.asSuccess(emptyMap())
        }
    }

}

// Reads the "actionType" parameter and resolves it to a VehicleService, ignoring case.
private fun Map<String, Any?>?.requireActionType(): VehicleService {
    // Null, empty or lacking the key gives MissingParams; a non-String value gives InvalidParams
    // and a blank String gives MissingParams.
    if (this == null || isEmpty() || !containsKey("actionType")) {
        throw PIMSError.MissingParams("actionType")
    }
    val actionTypeRaw = get("actionType") as? String ?: throw PIMSError.InvalidParams("actionType")
    if (actionTypeRaw.isBlank()) {
        throw PIMSError.MissingParams("actionType")
    }
    val actionType = try {
        // Picks the first service whose value equals the raw text ignoring case; no match falls
        // through to InvalidParams.
        VehicleService.values().firstOrNull { it.value.equals(actionTypeRaw, ignoreCase = true) }
    } catch (ex: IllegalArgumentException) {
        null
    }
    return actionType ?: throw PIMSError.InvalidParams("actionType")
}
