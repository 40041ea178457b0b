/*
 * Handles set commands that push the device-connected flag to the navigation manager. set first
 * resolves the actionType parameter to a VehicleService, then reads the isConnected parameter, and
 * returns a failed command at the first problem it finds. The flag is forwarded only when the
 * service is SendToNav, and every other service is rejected.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.mmxceanavigation.MMXCEANavigationManager
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.model.vehice.VehicleService
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.verbose

/**
 * Gere le status: isDeviceConnected
 */
class VehicleDeviceProvider(private val manager: MMXCEANavigationManager) : BaseComponentProvider() {
    companion object {
        /**
         * Key whose string value is matched case-insensitively against each VehicleService value.
         */
        private const val ACTION_TYPE: String = "actionType"
        /**
         * Key for the flag, which must hold a real Boolean, so the string "true" fails as invalid.
         */
        private const val IS_CONNECTED: String = "isConnected"
    }

    /**
     * Modifie un indicateur vehicule Vehicle Device
     * @param command Command
     * @return Command
     */
    override suspend fun set(command: Command): Command {
        verbose("set", "command: ${command.serialize()}")
        val vehicleService = try {
            val parameters = command.parameters
            // This check runs before the isConnected one, so a command missing both keys reports
            // actionType. A null or empty map counts as missing.
            if (parameters.isNullOrEmpty() || !parameters.containsKey(ACTION_TYPE)) {
                throw PIMSError.MissingParams(ACTION_TYPE)
            }
            val actionType = parameters[ACTION_TYPE] as? String
                ?: throw PIMSError.InvalidParams(ACTION_TYPE)
            // A present but blank value such as "  " is reported as missing rather than invalid.
            if (actionType.isBlank()) {
                throw PIMSError.MissingParams(ACTION_TYPE)
            }
            VehicleService.values().find {
                it.value.equals(actionType, ignoreCase = true)
            } ?: throw PIMSError.InvalidParams(ACTION_TYPE)
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }

        val isConnected = try {
            val parameters = command.parameters
            if (parameters.isNullOrEmpty() || !parameters.containsKey(IS_CONNECTED)) {
                throw PIMSError.MissingParams(IS_CONNECTED)
            }
            parameters[IS_CONNECTED] as? Boolean ?: throw PIMSError.InvalidParams(IS_CONNECTED)
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }

        // The success result carries an empty map, and a known service other than SendToNav fails
        // on actionType even though the flag was valid.
        return when (vehicleService) {
            VehicleService.SendToNav -> {
                manager.setDeviceConnected(isConnected)
                command.asSuccess(hashMapOf())
            }
            else -> command.asFailure(PIMSError.InvalidParams(ACTION_TYPE))
        }
    }
}
