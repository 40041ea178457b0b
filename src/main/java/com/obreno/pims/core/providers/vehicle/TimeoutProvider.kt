/*
 * Applies timeout settings from a command's parameters to the O2C manager. set reads three keys
 * through checkParamsAsLong, which yields either a positive Long or a PIMSError, then either fails
 * or calls the setter for each value present. The manager is fetched through the supplied function
 * at each setter call.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.o2c.manager.O2CManager
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.verbose

class TimeoutProvider(private val o2cManager: () -> O2CManager) : BaseComponentProvider() {

    // <editor-fold defaultstate="collapsed" desc="BaseComponentProvider">
    override suspend fun set(command: Command): Command {
        verbose("set", "command: ${command.serialize()}")
        val scan = checkParamsAsLong(command, "scan")
        val looseConnection = checkParamsAsLong(command, "looseConnection")
        val changeStatus = checkParamsAsLong(command, "changeStatus")
        // Any invalid value fails the command before any setter runs, checked in the order scan,
        // looseConnection, changeStatus. Missing keys fail only when all three are missing,
        // reporting scan's error.
        return when {
            scan.second is PIMSError.InvalidParams -> command.asFailure(scan.second as PIMSError)
            looseConnection.second is PIMSError.InvalidParams -> command.asFailure(looseConnection.second as PIMSError)
            changeStatus.second is PIMSError.InvalidParams -> command.asFailure(changeStatus.second as PIMSError)
            scan.second is PIMSError.MissingParams
                    && looseConnection.second is PIMSError.MissingParams
                    && changeStatus.second is PIMSError.MissingParams -> command.asFailure(scan.second as PIMSError)
            else -> {
                // Missing keys are skipped: parameters {scan: 5000} call only setScanTimeout(5000)
                // and succeed with an empty map.
                scan.first?.let { time -> o2cManager().setScanTimeout(time) }
                looseConnection.first?.let { time -> o2cManager().setLooseConnectionTimeout(time) }
                changeStatus.first?.let { time -> o2cManager().setChangeStatusDelay(time) }
                command.asSuccess(emptyMap())
            }
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="checkParamsAsLong">
    internal fun checkParamsAsLong(command: Command, key: String): Pair<Long?, PIMSError?> {
        return try {
            val parameters = command.parameters
            when {
                parameters.isNullOrEmpty() -> throw PIMSError.MissingParams(key)
                !parameters.containsKey(key) -> throw PIMSError.MissingParams(key)
                // Any non-null value that is not a Number, a String included, ends as
                // InvalidParams.
                parameters[key] != null && parameters[key] !is Number -> throw PIMSError.InvalidParams(key)
                parameters[key] is String && (parameters[key] as String).isBlank() -> throw PIMSError.MissingParams(key)
                parameters[key] !is Number? -> throw PIMSError.MissingParams(key)
            }
            // toLong truncates, so 2.7 becomes 2 and 0.5 becomes 0, which fails the positive
            // check. A key present with a null value also ends as InvalidParams.
            val value = (parameters[key] as Number?)?.toLong()
            when {
                value == null || value <= 0L -> throw PIMSError.InvalidParams(key)
            }
            Pair(value, null)
        } catch (err: PIMSError) {
            // The error is returned rather than thrown, so set can weigh all three keys together.
            Pair(null, err)
        }
    }
    // </editor-fold>

}
