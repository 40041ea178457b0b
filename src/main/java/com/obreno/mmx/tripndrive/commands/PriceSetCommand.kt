/*
 * Stores fuel and electric prices for a vehicle and the current customer through the component's
 * database provider. Parameters are checked in the order VIN, priceFuel, priceElectric, then the
 * customer ID; the first failed check reports failure and calls back, so later checks never run.
 */
package com.obreno.mmx.tripndrive.commands

import com.obreno.mmx.foundation.commandManager.Command
import com.obreno.mmx.foundation.extensions.asMap
import com.obreno.mmx.foundation.monitoring.PIMSError
import com.obreno.mmx.tripndrive.manager.TripAndDrive
import com.obreno.mmx.tripndrive.models.TNDError
import com.obreno.mmx.tripndrive.providers.results.TNDResult
import com.obreno.mmx.tripndrive.utils.extensions.debug
import com.obreno.mmx.tripndrive.utils.extensions.hasPrice
import com.obreno.mmx.tripndrive.utils.extensions.hasVin
import com.obreno.mmx.tripndrive.utils.extensions.verbose
import com.obreno.mmx.tripndrive.utils.extensions.warning

internal class PriceSetCommand : Command() {

    override suspend fun execute(callback: () -> Unit) {
        verbose("execute")
        val vin: String = try {
            parameters.hasVin("vin")
        } catch (error: PIMSError) {
            warning("execute","'vin' parameter not found or invalid")
            failure(payload = error.asMap())
            callback()
            return
        }
        // hasPrice yields Number?, so a price may be null and is passed on as null; only a thrown
        // PIMSError stops the command.
        val priceFuel: Number? = try {
            parameters.hasPrice("priceFuel")
        } catch (error: PIMSError) {
            warning("execute","'priceFuel' parameter not found or invalid")
            failure(payload = error.asMap())
            callback()
            return
        }
        val priceElectric: Number? = try {
            parameters.hasPrice("priceElectric")
        } catch (error: PIMSError) {
            warning("execute","'priceElectric' parameter not found or invalid")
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
        debug("execute","user: $userID, vin: $vin, fuelPrice: $priceFuel, electricPrice: $priceElectric")
        // Prices are narrowed to Float, so an Int 2 becomes 2.0f and a Double 1.859 becomes the
        // nearest Float.
        val setResult = (componentReference?.get() as? TripAndDrive)?.dbProvider?.setPrices(vin, userID, priceFuel?.toFloat(), priceElectric?.toFloat())
        debug("execute::result","setResult: $setResult")
        when (setResult) {
            is TNDResult.Success<*> -> {
                success()
            }

            is TNDResult.Failure -> {
                // Unlike the price lookup, the provider's own error is forwarded as the failure
                // payload.
                failure(payload = setResult.error.asMap())
            }

            else -> Unit
        }
        // A null result (no TripAndDrive or dbProvider) reports nothing, yet the callback still
        // runs.
        callback()
    }
}
