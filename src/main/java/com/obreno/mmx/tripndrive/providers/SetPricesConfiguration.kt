/*
 * Fetches the price configuration for a vin and user through the DAO, returning null straight away
 * when no DAO is available.
 */
package com.obreno.mmx.tripndrive.providers

import com.obreno.mmx.tripndrive.data.daos.ConfigurationDao
import com.obreno.mmx.tripndrive.data.entities.TDConfiguration

internal suspend fun setPricesConfiguration(
    dao: ConfigurationDao?,
    vin: String,
    user: String
): TDConfiguration? {
    return dao?.getPricesByVinAndUser(vin, user)
}
