/*
 * Turns TripAndDrive push events into a Kotlin Flow of Command, and lets a separate unsubscribe
 * call end that Flow. subscribe wraps a TripAndDrive subscription in a callbackFlow, converts each
 * event with asCommand and records the flow's producer scope in a shared field. unsubscribe closes
 * that scope, clears the field, then suspends until TripAndDrive reports the unsubscribe result.
 * When a flow ends, awaitClose unsubscribes from TripAndDrive only if that flow still owns the
 * field, so a flow closed through unsubscribe is not unsubscribed twice.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.tripndrive.manager.TripAndDrive
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asCommand
import com.obreno.pims.core.tools.extensions.filterNotNullValues
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlinx.coroutines.isActive
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class TripNDriveStreamProvider(private val tripAndDrive: TripAndDrive)
    : BaseComponentProvider()
{
    /**
     * The producer scope that unsubscribe closes; it is null when no flow holds it.
     */
    private var producerScope: ProducerScope<Command>? = null

    override suspend fun subscribe(command: Command): Flow<Command> {
        verbose(this, "subscribe", "command: ${command.serialize()}")
        return callbackFlow {
            // Kept only when none open is held, so a later subscription is not the one unsubscribe
            // closes.
            if (producerScope?.isClosedForSend != false) producerScope = this
            val parameters = command.parameters.filterNotNullValues()
            tripAndDrive.subscribe(command.name.name, parameters) { event ->
                if (isActive && !isClosedForSend) {
                    val notification = event.asCommand()
                    // trySend never suspends inside the callback, so if the channel buffer is full
                    // the event is not delivered.
                    trySend(notification)
                } else {
                    warning(this, "subscribe", "ignore callback, channel is closed")
                }
            }
            // Keeps the producer running until the collector cancels or the channel is closed,
            // then runs the cleanup once.
            awaitClose {
                if (producerScope === this) {
                    producerScope = null
                    tripAndDrive.unsubscribe(command.name.name) { }
                }
            }
        }
    }

    override suspend fun unsubscribe(command: Command): Command = suspendCancellableCoroutine { continuation ->
        producerScope?.close()
        // Cleared right after close, before the closed flow's awaitClose block runs, so that block
        // sees a different value and skips its own TripAndDrive unsubscribe.
        producerScope = null
        tripAndDrive.unsubscribe(command.name.name) { result ->
            continuation.resume(result.asCommand())
        }
    }
}
