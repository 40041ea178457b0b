/*
 * Reads and writes the vehicle VIN. get reports the VIN saved by the O2C manager. set validates
 * the actionType and vin parameters in that order and, for the Remote service only, hands the VIN
 * to the long-range remote and suspends until its callback answers. Both collaborators are
 * supplied as functions and invoked at each use, so the instance is looked up when a command runs
 * rather than when the provider is built.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.longrangeremote.LongRangeRemote
import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.mmx.o2c.manager.O2CManager
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.model.vehice.VehicleService
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Gere le status: vins
 */
class VinProvider(
    private val longRangeRemote: () -> LongRangeRemote,
    private val o2cManager: () -> O2CManager
) : BaseComponentProvider() {
    companion object {
        private const val ACTION_TYPE = "actionType"
        private const val VIN_CODES = "vin"
    }

    /**
     * Recuperer un indicateur vehicule de vehicule
     * @param command Command
     * @return Command
     */
    override suspend fun get(command: Command): Command {
        verbose("get", "command: ${command.serialize()}")
        // A null saved VIN is returned as an empty value, so the vin key is always in the result.
        return command.asSuccess(hashMapOf(VIN_CODES to (o2cManager().savedVIN ?: "")))
    }

    /**
     * [set] une vehicule indicateur telle que le VIN
     * @param command Command
     * @return Command
     */
    override suspend fun set(command: Command): Command {
        verbose("set", "command: ${command.serialize()}")

        // A missing key or blank value gives MissingParams, while a non-string or unknown service
        // gives InvalidParams, so for example 42 fails as invalid.
        val vehicleService = try {
            val parameters = command.parameters
            if (parameters.isNullOrEmpty() || !parameters.containsKey(ACTION_TYPE)) {
                throw PIMSError.MissingParams(ACTION_TYPE)
            }
            val actionType = parameters[ACTION_TYPE] as? String
                ?: throw PIMSError.InvalidParams(ACTION_TYPE)
            if (actionType.isBlank()) {
                throw PIMSError.MissingParams(ACTION_TYPE)
            }
            VehicleService.values().find {
                it.value.equals(actionType, ignoreCase = true)
            } ?: throw PIMSError.InvalidParams(ACTION_TYPE)
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }

        val vin: String = try {
            val parameters = command.parameters
            if (parameters.isNullOrEmpty() || !parameters.containsKey(VIN_CODES)) {
                throw PIMSError.MissingParams(VIN_CODES)
            }
            val value = parameters[VIN_CODES] as? String
                ?: throw PIMSError.InvalidParams(VIN_CODES)
            // A blank VIN is reported as missing, and no length or character check is made here.
            if (value.isBlank()) {
                throw PIMSError.MissingParams(VIN_CODES)
            }
            value
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }

        // Only Remote is served, so any other known service fails on actionType even though the
        // vin was valid.
        return when (vehicleService) {
            VehicleService.Remote -> configureVinForRemote(command, vin)
            else -> command.asFailure(PIMSError.InvalidParams(ACTION_TYPE))
        }
    }

    /**
     * Definir le vin pour distance
     * @param command Command
     * @param vin String
     * @return Command
     */
    internal suspend fun configureVinForRemote(
        command: Command, vin: String
    ): Command = suspendCancellableCoroutine { cont ->
        longRangeRemote().configureVin(vin, object : LRRConnectCallback {
            // Each of the three callbacks resumes the continuation, so the coroutine finishes on
            // whichever one the remote calls.
            override fun onSuccess() {
                debug("set::configureVin", "vin: $vin")
                cont.resume(command.asSuccess(hashMapOf()))
            }

            override fun onError(error: LRRError) {
                warning("set::configureVin", "error: $error")
                // The LRRError itself is passed to asFailure rather than being wrapped in a
                // PIMSError.
                cont.resume(command.asFailure(error))
            }

            override fun onNeedOTP(otpCallback: LRRNeedOTPCallback) {
                warning("set::configureVin", "onNeedOTP")
                // A request for a one-time code ends the command as a NeedCodePin failure instead
                // of waiting for the code.
                cont.resume(command.asFailure(PIMSError.NeedCodePin))
            }

        })
    }
}
