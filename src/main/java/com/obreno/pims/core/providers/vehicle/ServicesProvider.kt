/*
 * Reports the O2C service state under the key "O2X". get returns NotLoaded when the O2C manager is
 * not initialized, and otherwise Started or Stopped from isServiceStarted. The result is always a
 * success.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.o2c.manager.O2CManager
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.vehice.ServiceStatus
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.verbose

internal class ServicesProvider(
    private val o2cManager: () -> O2CManager,
    private val o2cManagerIsInitialized: () -> Boolean,
    private val carKeyIsInitialized: () -> Boolean,
    private val longRangeRemoteIsInitialized: () -> Boolean
) : BaseComponentProvider() {
    override suspend fun get(command: Command): Command {
        verbose("get", "command: ${command.serialize()}")

        // The check comes first so that o2cManager() is called only after o2cManagerIsInitialized
        // returns true; both suppliers are re-evaluated on every get.
        val status: ServiceStatus = if (o2cManagerIsInitialized()) {
            if (o2cManager().isServiceStarted) {
                ServiceStatus.Started
            } else {
                ServiceStatus.Stopped
            }
        } else {
            ServiceStatus.NotLoaded
        }

        return command.asSuccess(HashMap<String, Any>().apply { put("O2X", status.value) })
    }
}
