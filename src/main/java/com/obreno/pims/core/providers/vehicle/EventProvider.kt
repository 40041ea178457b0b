/*
 * Routes vehicle event subscribe and unsubscribe commands to one of four providers, chosen by the
 * command's "actionType" parameter matched case-insensitively against VehicleService values. For
 * the Remote action, the "type" parameter is first mapped to LRR notifications. Their data bytes
 * are OR-ed into one mask and registered on the long-range remote, and the LRR stream is returned
 * only if that registration succeeds. Unsubscribe mirrors this: Remote clears the same mask before
 * delegating, and the other actions go straight to their provider. Parameter problems come back as
 * failed commands rather than thrown exceptions.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.enums.LRRNotification
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.command.CommandStatus
import com.obreno.pims.core.model.command.CommandType
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.model.vehice.NotificationType
import com.obreno.pims.core.model.vehice.VehicleService
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.providers.base.IComponentProvider
import com.obreno.pims.core.tools.extensions.asJson
import com.obreno.pims.core.tools.extensions.asMap
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.toLrrNotification
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.experimental.or

/**
 * The same LRRStreamProvider both owns the long-range remote used for the notification mask and
 * supplies the Remote event stream.
 */
internal class EventProvider(
    private val provider: LRRStreamProvider,
    private val o2CStreamProvider: IComponentProvider,
    private val navigationProvider: IComponentProvider,
    private val tndStreamProvider: IComponentProvider
) : BaseComponentProvider() {

    private var producerScopeTnd: ProducerScope<Command>? = null

    /**
     * Resolves the requested notification types and suspends until the remote reports the
     * registration outcome. For example, a "type" list holding a known type, a null and an unknown
     * string registers only the known type. Parse errors are logged and returned as a failed
     * command.
     */
    internal suspend fun subscribeToNotification(command: Command): Command {
        val notificationTypes = try {
            val parameters = command.parameters
            if (parameters.isNullOrEmpty() || !parameters.containsKey("type")) {
                throw PIMSError.MissingParams("type")
            }
            // Only the list itself is checked by this cast; null elements are dropped below rather
            // than failing the call.
            @Suppress("UNCHECKED_CAST")
            val values = parameters["type"] as? List<String?> ?: throw PIMSError.InvalidParams("type")
            // Unknown notification types are ignored
            values.mapNotNull { value ->
                if (value == null) {
                    null
                } else {
                    NotificationType.values().firstOrNull { type -> type.value.equals(value, ignoreCase = true) }
                }
            }
        } catch (error: PIMSError) {
            warning("subscribeToNotification", "error: ${error.asMap().asJson()}")
            return command.asFailure(error)
        }

        // This also guards the reduce call below, which throws on an empty list. A list holding
        // only unknown or null types ends up here.
        if (notificationTypes.isEmpty()) {
            return command.asFailure(PIMSError.InvalidParams("type"))
        }

        val lrrNotifications = notificationTypes.map { it.toLrrNotification() }

        // Each callback checks isActive before resuming, so a callback arriving after the caller
        // was cancelled, or after another callback already resumed, is ignored instead of resuming
        // twice.
        return suspendCancellableCoroutine<Command> { continuation ->
            provider.longRangeRemote()
                .subscribeToLRRNotifications(
                    lrrNotifications.map { it.data }.reduce { acc, bytes -> (acc or bytes).toByte() },
                    object : LRRConnectCallback {
                        override fun onSuccess() {
                            debug("subscribeToNotification", "onSuccess")
                            if (continuation.isActive) {
                                continuation.resume(command.asSuccess(HashMap()))
                            }
                        }

                        override fun onError(error: LRRError) {
                            warning("subscribeToNotification", "error: ${error.asMap().asJson()}")
                            if (continuation.isActive) {
                                continuation.resume(command.asFailure(error))
                            }
                        }

                        // The supplied OTP callback is not used here; the request fails with
                        // NeedCodePin instead.
                        override fun onNeedOTP(needOtpCallback: LRRNeedOTPCallback?) {
                            warning("subscribeToNotification", "error: ${PIMSError.NeedCodePin.asMap().asJson()}")
                            if (continuation.isActive) {
                                continuation.resume(command.asFailure(PIMSError.NeedCodePin))
                            }
                        }
                    }
                )
        }
    }

    /**
     * Never throws for bad input. A missing, blank or unknown actionType yields a one-element flow
     * carrying the failed command.
     */
    override suspend fun subscribe(command: Command): Flow<Command> {
        verbose("subscribe", "command: ${command.serialize()}")

        val actionType = try {
            val parameters = command.parameters
            if (parameters.isNullOrEmpty() || !parameters.containsKey("actionType")) {
                throw PIMSError.MissingParams("actionType")
            }
            val value = parameters["actionType"] as? String ?: throw PIMSError.InvalidParams("actionType")
            // A blank value is reported as missing, not as invalid.
            if (value.isBlank()) {
                throw PIMSError.MissingParams("actionType")
            }
            VehicleService.values().firstOrNull { it.value.equals(value, ignoreCase = true) }
                ?: throw PIMSError.InvalidParams("actionType")
        } catch (error: PIMSError) {
            return flowOf(command.asFailure(error))
        }

        return when (actionType) {
            VehicleService.Remote -> {
                //We check if there is an error when we subscribe to the notifications
                val result = subscribeToNotification(command)
                if (result.status == CommandStatus.Failure) {
                    return flowOf(result)
                }

                // Keeps only Vehicle.Event subscribe results whose actionType is Remote. Results
                // with null parameters fail the equals check and are dropped.
                provider.subscribe(command)
                    .filter { result ->
                        (result.name == CommandName.Vehicle.Event) && (result.type == CommandType.Subscribe) &&
                                (result.parameters?.get("actionType") as? String).equals(
                                    VehicleService.Remote.value,
                                    ignoreCase = true
                                )
                    }
            }
            VehicleService.SendToNav -> {
                navigationProvider.subscribe(command)
                    .filter { result ->
                        (result.name == CommandName.Vehicle.Event) && (result.type == CommandType.Subscribe) &&
                                (result.parameters?.get("actionType") as? String).equals(
                                    VehicleService.SendToNav.value,
                                    ignoreCase = true
                                )
                    }
            }
            VehicleService.O2X -> {
                o2CStreamProvider.subscribe(command)
                    .filter { result ->
                        (result.name == CommandName.Vehicle.Event) && (result.type == CommandType.Subscribe) &&
                                (result.parameters?.get("actionType") as? String).equals(
                                    VehicleService.O2X.value,
                                    ignoreCase = true
                                )
                    }
            }
            // Unlike the other branches, this stream is passed through without filtering.
            VehicleService.TripNDrive -> {
                tndStreamProvider.subscribe(command)
            }
            else -> {
                // Any other VehicleService value gets a flow that completes without emitting.
                flowOf<Command>()
            }
        }
    }

    /**
     * Validates actionType the same way subscribe does, but returns a single failed command where
     * subscribe wraps it in a flow.
     */
    override suspend fun unsubscribe(command: Command): Command {
        verbose("unsubscribe", "command: ${command.serialize()}")

        val actionType = try {
            val parameters = command.parameters
            if (parameters.isNullOrEmpty() || !parameters.containsKey("actionType")) {
                throw PIMSError.MissingParams("actionType")
            }
            val value = parameters["actionType"] as? String ?: throw PIMSError.InvalidParams("actionType")
            if (value.isBlank()) {
                throw PIMSError.MissingParams("actionType")
            }
            VehicleService.values().firstOrNull { it.value.equals(value, ignoreCase = true) }
                ?: throw PIMSError.InvalidParams("actionType")
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }

        when (actionType) {
            VehicleService.Remote -> {
                // The "type" list is parsed again from the unsubscribe command. It must name the
                // same types used at subscribe time to clear the same mask bits.
                val notificationTypes = try {
                    val parameters = command.parameters
                    if (parameters.isNullOrEmpty() || !parameters.containsKey("type")) {
                        throw PIMSError.MissingParams("type")
                    }
                    @Suppress("UNCHECKED_CAST")
                    val values = parameters["type"] as? List<String?> ?: throw PIMSError.InvalidParams("type")
                    // Unknown notification types are ignored
                    values.mapNotNull { value ->
                        if (value == null) {
                            null
                        } else {
                            NotificationType.values().firstOrNull { type -> type.value.equals(value, ignoreCase = true) }
                        }
                    }
                } catch (error: PIMSError) {
                    warning("unsubscribe", "error: ${error.asMap().asJson()}")
                    return command.asFailure(error)
                }

                if (notificationTypes.isEmpty()) {
                    return command.asFailure(PIMSError.InvalidParams("type"))
                }

                val lrrNotifications = notificationTypes.map { it.toLrrNotification() }

                // This call takes no callback, so its outcome is not awaited. The returned command
                // comes from the stream provider below.
                provider.longRangeRemote().unsubscribeToLRRNotifications(
                    lrrNotifications.map { it.data }.reduce { acc, bytes -> (acc or bytes).toByte() }
                )

                return provider.unsubscribe(command)
            }
            VehicleService.SendToNav -> {
                return navigationProvider.unsubscribe(command)
            }
            VehicleService.O2X -> {
                return o2CStreamProvider.unsubscribe(command)
            }
            VehicleService.TripNDrive -> {
                return tndStreamProvider.unsubscribe(command)
            }
            else -> {
                // For unhandled actions, unsubscribe reports a failure, whereas subscribe returns
                // an empty flow.
                return command.asFailure(PIMSError.InvalidParams("actionType"))
            }
        }
    }

    /**
     * Queries the remote directly; this class keeps no record of its own about which notifications
     * are registered.
     */
    fun isSubscribedToNotification(lrrNotification: LRRNotification): Boolean {
        return provider.longRangeRemote().isSubscribedToNotification(lrrNotification)
    }
}
