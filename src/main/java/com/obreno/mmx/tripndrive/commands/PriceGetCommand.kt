/*
 * Reads a vehicle's stored fuel and electric prices for the current customer from the component's
 * database provider. The VIN and then the customer ID are checked first; a failed check reports
 * failure and calls back with no lookup.
 */
package com.obreno.mmx.tripndrive.commands

import com.obreno.mmx.foundation.commandManager.Command
import com.obreno.mmx.foundation.extensions.asMap
import com.obreno.mmx.foundation.monitoring.PIMSError
import com.obreno.mmx.tripndrive.manager.TripAndDrive
import com.obreno.mmx.tripndrive.models.TNDError
import com.obreno.mmx.tripndrive.providers.results.PriceResult
import com.obreno.mmx.tripndrive.providers.results.TNDResult
import com.obreno.mmx.tripndrive.utils.extensions.debug
import com.obreno.mmx.tripndrive.utils.extensions.hasVin
import com.obreno.mmx.tripndrive.utils.extensions.verbose
import com.obreno.mmx.tripndrive.utils.extensions.warning

internal class PriceGetCommand : Command() {

    override suspend fun execute(callback: () -> Unit) {
        verbose("execute")
        // hasVin throws PIMSError on a missing or invalid value, and that error's map becomes the
        // payload.
        val vin = try {
            parameters.hasVin("vin")
        } catch (error: PIMSError) {
            warning("execute","'vin' parameter not found or invalid")
            failure(payload = error.asMap())
            callback()
            return
        }
        val userID = (componentReference?.get() as? TripAndDrive)?.customerId ?: run {
            warning("execute","user not found")
            failure(payload = TNDError.invalidConfig("UserSession").asMap())
            callback()
            return
        }
        debug("execute","user: $userID, vin: $vin")
        val priceResult = (componentReference?.get() as? TripAndDrive)?.dbProvider?.getPrices(vin, userID)
        debug("execute::result","priceResult: $priceResult")
        when (priceResult) {
            is TNDResult.Success<*> -> {
                // The success response is cast to PriceResult, and its two prices go out under the
                // keys priceFuel and priceElectric.
                val payload = (priceResult.response as PriceResult).let { price ->
                    mapOf(
                        "priceFuel" to price.priceFuel,
                        "priceElectric" to price.priceElectric
                    )
                }
                success(payload)
            }

            is TNDResult.Failure -> {
                // The provider's own error is not passed on; a fixed price-lookup error is
                // reported instead.
                failure(payload = TNDError.getPriceError.asMap())
            }

            else -> Unit
        }
        // With no provider result (no TripAndDrive or dbProvider), nothing is reported but the
        // callback still runs.
        callback()
    }
}
