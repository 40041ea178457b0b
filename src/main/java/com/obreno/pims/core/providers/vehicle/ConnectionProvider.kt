/*
 * Adapts the callback-based TripAndDrive API to coroutines. get suspends for a single callback,
 * subscribe turns repeated callbacks into a Flow, and unsubscribe closes the tracked flow and
 * waits for the unsubscribe callback. Null parameter values are removed before they are handed on,
 * and callback results are converted with asCommand.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.tripndrive.manager.TripAndDrive
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asCommand
import com.obreno.pims.core.tools.extensions.filterNotNullValues
import com.obreno.pims.core.tools.extensions.verbose
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class ConnectionProvider(
    private val tripAndDrive: TripAndDrive
) : BaseComponentProvider() {

    /**
     * Producer of the latest subscribe flow, shared by subscribe, the flow's close handler and
     * unsubscribe; a newer subscription overwrites it.
     */
    private var producerScope: ProducerScope<Command>? = null

    override suspend fun get(command: Command): Command {
        verbose("get", "command: ${command.serialize()}")
        // Suspends until tripAndDrive delivers its callback, then resumes with the converted
        // result.
        return suspendCancellableCoroutine { continuation ->
            tripAndDrive.get(command.name.name, command.parameters.filterNotNullValues()) { callback ->
                continuation.resume(callback.asCommand())
            }
        }
    }

    /**
     * Adds nothing to the base behaviour.
     */
    override suspend fun set(command: Command): Command {
        return super.set(command)
    }

    override suspend fun subscribe(command: Command): Flow<Command> {
        verbose("subscribe", "command: ${command.serialize()}")
        val params = command.parameters.filterNotNullValues()
        return callbackFlow {
            producerScope = this
            // Callbacks that arrive after the channel closes are ignored, and trySend keeps the
            // callback from suspending.
            tripAndDrive.subscribe(command.name.name, params) { callback ->
                if(!isClosedForSend) trySend(callback.asCommand())
            }
            awaitClose {
                // The identity check stops an older flow that closes late from clearing a newer
                // scope or unsubscribing on its behalf; that unsubscribe's callback is ignored.
                if (producerScope === this) {
                    producerScope = null
                    tripAndDrive.unsubscribe(command.name.name) { }
                }
            }
        }.cancellable()
    }

    override suspend fun unsubscribe(command: Command): Command {
        return suspendCancellableCoroutine { continuation ->
            producerScope?.close()
            producerScope = null
            tripAndDrive.unsubscribe(command.name.name) { callback ->
                continuation.resume(callback.asCommand())
            }
        }
    }
}
