/*
 * Fans the long range remote's process callback out to the open signal and event subscriptions.
 * Each subscription is a callbackFlow whose producer scope is kept in a shared list, paired with
 * its command. Each callback filters that list by command name and sends one result to every
 * matching subscription. The process callback is installed when the first subscription opens. Each
 * subscription also collects the command answers for as long as it stays open.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.longrangeremote.LongRangeRemote
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRProcessCallback
import com.obreno.mmx.longrangeremote.enums.LRRNotification
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.model.vehice.NotificationType
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.PimsCoreConstants
import com.obreno.pims.core.tools.extensions.asMap
import com.obreno.pims.core.tools.extensions.asResult
import com.obreno.pims.core.tools.extensions.asResultFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.toLrrNotification
import com.obreno.pims.core.tools.extensions.verbose
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

/**
 * The long range remote streams (pims.vehicle.signal and the remote pims.vehicle.event): the
 * remote's process states go to the signal subscriptions, its notifications to the event ones, and
 * the vehicle's answers to the commands sent through [commandProvider] to every subscription.
 */
class LRRStreamProvider(
    val longRangeRemote: () -> LongRangeRemote,
    private val commandProvider: () -> CommandProvider
) : BaseComponentProvider() {

    /**
     * The list is copy-on-write so callbacks can iterate it while subscriptions are being added or
     * removed.
     */
    private val subscriptions = CopyOnWriteArrayList<Pair<Command, ProducerScope<Command>>>()

    /**
     * trySend never suspends inside a callback, and a closed or full channel loses the answer. For
     * example, with two signal subscriptions and one event subscription open, a state change
     * reaches only the two signal flows.
     */
    private fun send(name: CommandName, answer: (Command) -> Command) =
        subscriptions.filter { it.first.name == name }.forEach { (command, scope) -> scope.trySend(answer(command)) }

    private val processCallback = object : LRRProcessCallback {
        override fun didReceiveRequestProcessState(correlationId: String?, stateCode: Int, description: String?) = send(CommandName.Vehicle.Signal) {
            it.asResult(mapOf(PimsCoreConstants.CODE to stateCode, PimsCoreConstants.CORRELATION_ID to correlationId, "description" to description))
        }

        override fun didReceiveLRRNofitication(notification: LRRNotification?) {
            // A notification with no matching NotificationType, including null, is ignored.
            val type = NotificationType.values().firstOrNull { it.toLrrNotification() == notification } ?: return
            send(CommandName.Vehicle.Event) { it.asResult(mapOf(PimsCoreConstants.NOTIFICATION to type.value)) }
        }

        // Connection losses and OTP requests are reported as failed results, and only to the
        // signal subscriptions.
        override fun didReceiveConnectionLost(error: LRRError?) = send(CommandName.Vehicle.Signal) { it.asResultFailure(error.asMap()) }

        override fun onNeedOTP(callback: LRRNeedOTPCallback?) = send(CommandName.Vehicle.Signal) { it.asResultFailure(PIMSError.NeedCodePin.asMap()) }
    }

    override suspend fun subscribe(command: Command): Flow<Command> {
        verbose(this, "subscribe", "command: ${command.serialize()}")
        return callbackFlow {
            val subscription = command to this
            // Only the first subscription, found by the list being empty, installs the process
            // callback; later subscriptions share it.
            if (subscriptions.isEmpty()) longRangeRemote().setProcessCallback(processCallback)
            subscriptions += subscription
            // The subscription is in place: its command succeeds first, which the subscriber waits for (the remote's
            // event subscription, once EventProvider has registered its notifications).
            trySend(command.asSuccess(emptyMap()))
            // Each subscription collects the command answers and forwards them unchanged to its
            // own channel, whatever its command name, so every open subscription receives every
            // answer.
            val answers = launch { commandProvider().answers.collect { send(it) } }
            // The flow closes when its collector stops or when unsubscribe runs. Closing stops the
            // answer collection and removes the pair, so callbacks no longer reach this flow.
            awaitClose {
                answers.cancel()
                subscriptions -= subscription
            }
        }
    }

    /**
     * Ends the subscriptions of the command's name.
     */
    override suspend fun unsubscribe(command: Command): Command {
        verbose(this, "unsubscribe", "command: ${command.serialize()}")
        // Closing the channels ends the matching flows, and their awaitClose blocks then remove
        // them from the list. The command succeeds even when no subscription matched.
        subscriptions.filter { it.first.name == command.name }.forEach { it.second.channel.close() }
        return command.asSuccess(emptyMap())
    }
}
