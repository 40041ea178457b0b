/*
 * Room queries on the configurations table, keyed by VIN and user login: fetching one row,
 * reassigning rows from one login value to another, and deleting rows that have no VIN. The table
 * name is handed to the BaseDao constructor.
 */
package com.obreno.mmx.tripndrive.data.daos

import androidx.room.Dao
import androidx.room.Query
import com.obreno.mmx.foundation.data.store.massiveStore.BaseDao
import com.obreno.mmx.tripndrive.data.entities.TDConfiguration

@Dao
abstract class ConfigurationDao : BaseDao<TDConfiguration>(table = "configurations") {

    /**
     * Returns null when no row matches both the VIN and the login. The parameter customerId is the
     * old login matched in WHERE, and user is the new value; rows whose VIN is null are left as
     * they are.
     */
    @Query("SELECT * FROM configurations WHERE vin = :vin AND user_login = :user")
    abstract suspend fun getPricesByVinAndUser(vin: String, user: String): TDConfiguration?

    @Query("UPDATE configurations SET user_login = :user WHERE user_login = :customerId AND vin IS NOT NULL")
    abstract suspend fun migrateToCustomerId(customerId: String, user: String): Int

    /**
     * Deletes only the VIN-less rows of that login and returns how many were removed.
     */
    @Query("DELETE FROM configurations WHERE user_login = :userLogin AND vin IS NULL")
    abstract suspend fun clean(userLogin: String): Int
}
