package com.obreno.mmx.tripndrive.providers

import com.obreno.mmx.tripndrive.data.daos.ConfigurationDao
import com.obreno.mmx.tripndrive.data.entities.TDConfiguration

/**
 * To get the configuration of a vin
 *
 * @param vin : Vin associated to trips
 * @param user : user login
 * @return The configuration
 */
internal suspend fun getPricesData(
    configurationDao: ConfigurationDao?,
    vin: String,
    user: String
): TDConfiguration? =
    configurationDao?.getPricesByVinAndUser(
        vin,
        user
    )
