/*
 * Updates a price configuration through the DAO and returns the DAO's result, or null when no DAO
 * is given.
 */
package com.obreno.mmx.tripndrive.providers

import com.obreno.mmx.tripndrive.data.daos.ConfigurationDao
import com.obreno.mmx.tripndrive.data.entities.TDConfiguration

internal suspend fun setPricesAffected(dao: ConfigurationDao?, configuration: TDConfiguration): Int? {
    return dao?.update(configuration)
}
