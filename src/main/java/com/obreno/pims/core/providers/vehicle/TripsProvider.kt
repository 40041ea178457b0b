/*
 * Exposes TripAndDrive get, set and subscribe calls as suspending functions and as a Flow of
 * Command. get and set each suspend until the TripAndDrive callback delivers one value, then
 * return it converted by asCommand. subscribe wraps an event subscription in a callbackFlow and
 * records a producer scope in a shared field. unsubscribe closes that scope, clears the field and
 * suspends for the unsubscribe result. A flow's awaitClose block unsubscribes only while that flow
 * still owns the field.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.tripndrive.manager.TripAndDrive
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asCommand
import com.obreno.pims.core.tools.extensions.filterNotNullValues
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlin.coroutines.resume
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.suspendCancellableCoroutine

internal class TripsProvider(private val tripAndDrive: TripAndDrive) : BaseComponentProvider() {
    /**
     * The producer scope that unsubscribe closes, taken from the first flow that starts while the
     * field is null.
     */
    private var producerScope: ProducerScope<Command>? = null

    override suspend fun get(command: Command): Command {
        verbose(this, "get", "command: ${command.serialize()}")
        // Resumes with the first callback value; a second callback would make resume throw.
        return suspendCancellableCoroutine { result ->
            val parameters = command.parameters.filterNotNullValues()
            tripAndDrive.get(command.name.name, parameters) { value ->
                result.resume(value.asCommand())
            }
        }
    }

    override suspend fun set(command: Command): Command {
        verbose(this, "set", "command: ${command.serialize()}")
        return suspendCancellableCoroutine { result ->
            val parameters = command.parameters.filterNotNullValues()

            // Like get, this completes only when TripAndDrive calls back, and it returns that
            // value.
            tripAndDrive.set(command.name.name, parameters) { value ->
                result.resume(value.asCommand())
            }
        }
    }

    override suspend fun subscribe(command: Command): Flow<Command> {
        verbose(this, "subscribe", "command: ${command.serialize()}")
        return callbackFlow {

            // Another flow that finds the field taken never owns it, so its awaitClose makes no
            // TripAndDrive unsubscribe call.
            if(producerScope == null) producerScope = this

            val parameters = command.parameters.filterNotNullValues()
            tripAndDrive.subscribe(command.name.name, parameters) { value ->
                if (isClosedForSend) {
                    warning(this, "subcribe::event", "channel is closed, ignore event: ${value.asCommand()}")
                } else {
                    // trySend does not suspend, so when the buffer is full the event is not
                    // delivered.
                    trySend(value.asCommand())
                }
            }
            awaitClose {
                if (producerScope === this) {
                    producerScope = null
                    tripAndDrive.unsubscribe(command.name.name) { }
                }
            }
        }
    }

    override suspend fun unsubscribe(command: Command): Command {
        return suspendCancellableCoroutine { result ->
            producerScope?.close()
            // Cleared before the closed flow's awaitClose block runs, so that block skips a second
            // TripAndDrive unsubscribe.
            producerScope = null
            tripAndDrive.unsubscribe(command.name.name) { value ->
                result.resume(value.asCommand())
            }
        }
    }
}
