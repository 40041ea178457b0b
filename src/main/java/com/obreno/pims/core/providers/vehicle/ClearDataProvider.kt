/*
 * Clears stored data for a list of vehicle identifiers passed as the "vins" parameter of a set
 * command. It checks that the parameter is a list, keeps its non-blank strings, and fails if none
 * remain. Then it calls clearData on the O2C manager for each entry, calls removeTokens,
 * unsubscribes the O2C stream provider with the same command, clears navigation data and returns
 * an empty success. Validation errors come back as failure commands rather than being thrown.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.hutokenmanager.manager.IHUTokenManager
import com.obreno.mmx.mmxceanavigation.MMXCEANavigationManager
import com.obreno.mmx.o2c.manager.O2CManager
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.providers.base.IComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.verbose

class ClearDataProvider(
    private val huTokenManager: IHUTokenManager,
    private val o2cManager: () -> O2CManager,
    private val navigationManager: MMXCEANavigationManager,
    private val o2cStreamProvider: () -> IComponentProvider
) : BaseComponentProvider() {

    /**
     * Nothing is cleared until validation passes. For example, vins = ["", "  ", 5] filters to an
     * empty list and fails with InvalidParams, while ["A1 "] passes "A1 " on unchanged.
     */
    override suspend fun set(command: Command): Command {
        verbose("set", "command: ${command.serialize()}")
        val vins = try {
            val parameters = command.parameters
            if (parameters.isNullOrEmpty()) {
                throw PIMSError.MissingParams("vins")
            }
            if (!parameters.containsKey("vins")) {
                throw PIMSError.MissingParams("vins")
            }
            if (parameters["vins"] !is List<*>) {
                throw PIMSError.InvalidParams("vins")
            }
            if (parameters["vins"] is String && (parameters["vins"] as String).isBlank()) {
                throw PIMSError.MissingParams("vins")
            }
            if (parameters["vins"] !is List<*>) {
                throw PIMSError.MissingParams("vins")
            }
            // The earlier List check guards this unchecked cast. filterIsInstance then drops
            // non-String elements, nulls included, so a mixed list does not throw.
            @Suppress("UNCHECKED_CAST")
            (parameters["vins"] as List<Any>)
                .filterIsInstance<String>()
                // blank entries are dropped, the kept vins are passed on untrimmed
                .filterNot { it.trim().isBlank() }
        } catch (e: PIMSError) {
            // Returning here exits set, so a PIMSError never escapes; other exceptions still
            // propagate.
            return command.asFailure(e)
        }
        if (vins.isEmpty()) {
            return command.asFailure(PIMSError.InvalidParams("vins"))
        }
        vins.forEach {
            // o2cManager is a factory lambda that is invoked again for each entry.
            o2cManager().clearData(it)
        }
        // These steps run once, after every entry has been cleared, in this fixed order; an
        // exception in one skips the ones after it.
        huTokenManager.removeTokens()
        o2cStreamProvider().unsubscribe(command)
        navigationManager.clearData()
        return command.asSuccess(emptyMap())
    }
}
