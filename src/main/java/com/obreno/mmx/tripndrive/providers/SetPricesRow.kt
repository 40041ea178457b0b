/*
 * Inserts a new price configuration through the DAO's create call and passes back its list result,
 * or null without a DAO.
 */
package com.obreno.mmx.tripndrive.providers

import com.obreno.mmx.tripndrive.data.daos.ConfigurationDao
import com.obreno.mmx.tripndrive.data.entities.TDConfiguration

internal suspend fun setPricesRow(dao: ConfigurationDao?, newConfiguration: TDConfiguration): List<Long>? {
    return dao?.create(newConfiguration)
}
