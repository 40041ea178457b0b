/*
 * Sends remote commands to the vehicle and turns the long range remote's callbacks into PIMS
 * answers. set suspends until the remote accepts the command, refuses it or asks for an OTP, and
 * returns that outcome. Later results from the vehicle arrive on the same Answer callback and are
 * pushed to answers, where the signal stream picks them up. Parameters are read loosely: a missing
 * boolean means false and an unrecognised program field falls back to a default.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.longrangeremote.LongRangeRemote
import com.obreno.mmx.longrangeremote.callbacks.LRRGetLEVDoorsCallBack
import com.obreno.mmx.longrangeremote.callbacks.LRRGetLEVHornCallBack
import com.obreno.mmx.longrangeremote.callbacks.LRRGetLEVWarningCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRScheduleChargingCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRSchedulePrecondCallback
import com.obreno.mmx.longrangeremote.enums.LRRPrecondState
import com.obreno.mmx.longrangeremote.model.DoorsAction
import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.model.vehice.Program
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.PimsCoreConstants
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asMap
import com.obreno.pims.core.tools.extensions.asResult
import com.obreno.pims.core.tools.extensions.asResultFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.asVehicle
import com.obreno.pims.core.tools.extensions.brand
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * pims.vehicle.command: a remote command to the vehicle ("action": charge, chargeDeferredTime,
 * preconditioning, horn, warning, doors). The answer tells whether the remote took the command;
 * the vehicle's answer then goes to the signal subscribers as {code: 200, vehicle}.
 */
class CommandProvider(private val longRangeRemote: () -> LongRangeRemote) : BaseComponentProvider() {

    /**
     * The vehicle's answers to the commands sent (the command itself, as a result), read by the
     * signal stream.
     */
    internal val answers = MutableSharedFlow<Command>(extraBufferCapacity = 16)

    override suspend fun set(command: Command): Command {
        verbose(this, "set", "command: ${command.serialize()}")
        val parameters = command.parameters
        val action = parameters[PimsCoreConstants.ACTION] as? String
        // An absent, non-string or blank action fails at once, before the remote is touched; an
        // unknown action that is not blank fails later as invalid params.
        if (action.isNullOrBlank()) return command.asFailure(PIMSError.MissingParams(PimsCoreConstants.ACTION))
        // A missing or non-boolean startNow means false; charge, deferred charge and
        // preconditioning all use it.
        val startNow = parameters[PimsCoreConstants.START_NOW] as? Boolean ?: false

        return try {
            // A parameter error is thrown inside this block before any remote command is sent and
            // before the continuation is resumed, so it leaves the block and is caught below as a
            // failed command.
            suspendCancellableCoroutine { continuation ->
                val callback = Answer(command, continuation)
                // The remote is obtained from the supplier on every set, after the callback for
                // this command has been created.
                val remote = longRangeRemote()
                when (action) {
                    "charge" -> remote.scheduleImmediateCharging(startNow, callback)
                    "chargeDeferredTime" -> remote.scheduleDeferredChargeTime(
                        parameters[PimsCoreConstants.DEFERRED_TIME] as? String ?: throw PIMSError.MissingParams(PimsCoreConstants.DEFERRED_TIME),
                        startNow,
                        parameters[PimsCoreConstants.CHECK_START_CHARGE] as? Boolean ?: false,
                        callback
                    )
                    "preconditioning" -> remote.schedulePrecond(startNow, precondInformation(startNow, parameters[PimsCoreConstants.PROGRAMS]), callback)
                    "horn" -> remote.sendHornCommand(callback)
                    "warning" -> remote.sendWarningCommand(callback)
                    "doors" -> remote.sendDoorsCommand(
                        DoorsAction.values().firstOrNull { it.name.equals(parameters[PimsCoreConstants.DOOR_STATE] as? String, true) }
                            ?: throw PIMSError.InvalidParams(PimsCoreConstants.DOOR_STATE),
                        callback
                    )
                    else -> throw PIMSError.InvalidParams(PimsCoreConstants.ACTION)
                }
            }
        } catch (error: PIMSError) {
            // Only a PIMSError becomes a failed command; any other exception reaches the caller.
            command.asFailure(error)
        }
    }

    /**
     * The preconditioning programs of the command ("programs": hour, minute, isEnabled, recurrence,
     * occurrence, slot), matched to their values ignoring case.
     */
    private fun precondInformation(startNow: Boolean, programs: Any?): LRRPrecondInformation? {
        // Anything other than a list means no programs, and null is passed to schedulePrecond;
        // list entries that are not maps are skipped.
        val list = programs as? List<*> ?: return null
        // Each map becomes one scheduling entry. Missing values default to disabled, 00:00, slot 0
        // and no recurrence, and unrecognised days become Unknown. For example, {hour: 7.9} gives
        // hour 7, because Number.toInt truncates.
        val scheduling = list.filterIsInstance<Map<*, *>>().map { program ->
            Program(
                enabled = program[PimsCoreConstants.IS_ENABLED] as? Boolean ?: false,
                hour = (program[PimsCoreConstants.HOUR] as? Number)?.toInt() ?: 0,
                minute = (program[PimsCoreConstants.MINUTE] as? Number)?.toInt() ?: 0,
                recurrence = Program.Recurrence.values().firstOrNull { it.value.equals(program[PimsCoreConstants.RECURRENCE] as? String, true) }
                    ?: Program.Recurrence.None,
                occurrence = (program[PimsCoreConstants.OCCURRENCE] as? List<*>).orEmpty().map { day ->
                    Program.Occurrence.values().firstOrNull { it.value.equals(day as? String, true) } ?: Program.Occurrence.Unknown
                },
                slot = (program[PimsCoreConstants.SLOT] as? Number)?.toInt() ?: 0
            ).toLRRPreconditionScheduling()
        }
        // The precond state depends on startNow alone, ENABLED when starting now and DISABLED
        // otherwise, whatever isEnabled flags the programs carry.
        return LRRPrecondInformation(if (startNow) LRRPrecondState.ENABLED else LRRPrecondState.DISABLED, scheduling.toTypedArray())
    }

    /**
     * One command's answers: its acceptance ends the set; what comes after goes to [answers].
     */
    private inner class Answer(private val command: Command, private val continuation: CancellableContinuation<Command>) :
        LRRScheduleChargingCallback, LRRSchedulePrecondCallback, LRRGetLEVDoorsCallBack, LRRGetLEVWarningCallback, LRRGetLEVHornCallBack {

        /**
         * The first acceptance resumes set with the correlation id. The isActive check drops any
         * acceptance that arrives later or after cancellation, since resuming twice would throw.
         */
        override fun onSuccess(correlationId: String?) {
            if (continuation.isActive) continuation.resume(command.asSuccess(mapOf(PimsCoreConstants.CORRELATION_ID to correlationId)))
        }

        /**
         * A failure that arrives before acceptance ends set as a failed command. A failure that
         * arrives after set has returned goes to the signal stream as a failed result instead.
         */
        override fun onFailure(error: LRRError?) {
            warning(this, "onFailure", "error: $error")
            if (continuation.isActive) {
                continuation.resume(command.asFailure(error.asMap()))
            } else {
                answers.tryEmit(command.asResultFailure(error.asMap()))
            }
        }

        /**
         * An OTP request fails the command with NeedCodePin; the OTP listener the remote passes is
         * not kept.
         */
        override fun onNeedOTP(callback: LRRNeedOTPCallback?) {
            if (continuation.isActive) continuation.resume(command.asFailure(PIMSError.NeedCodePin))
        }

        override fun onResult(started: Boolean, vehicleInformation: LRRVehicleInformation?) {
            // Vehicle results never touch the continuation. If no collector is present, the answer
            // is lost. If collectors are present and the 16-slot buffer is full, tryEmit also
            // drops it rather than suspend.
            answers.tryEmit(
                command.asResult(mapOf(PimsCoreConstants.CODE to 200, PimsCoreConstants.VEHICLE to vehicleInformation?.asVehicle(command.brand())?.asMap()))
            )
        }

        /**
         * Callbacks that report only whether the command started produce a result with a null
         * vehicle.
         */
        override fun onResult(started: Boolean) = onResult(started, null)
    }
}
