/*
 * Room queries on known_vins. It can move rows from one login value to another and count a login
 * and VIN pair, where 0 means that VIN is unknown for the login. It can also delete a login's rows
 * that have no VIN.
 */
package com.obreno.mmx.tripndrive.data.daos

import androidx.room.Dao
import androidx.room.Query
import com.obreno.mmx.foundation.data.store.massiveStore.BaseDao
import com.obreno.mmx.tripndrive.data.entities.TDKnownVins

@Dao
abstract class KnownVinsDao : BaseDao<TDKnownVins>(table = "known_vins") {

    /**
     * Unlike the configurations migration, this moves every row of the old login, including rows
     * whose VIN is null.
     */
    @Query("UPDATE known_vins SET user_login= :user WHERE user_login= :customerId")
    abstract suspend fun migrateToCustomerId(customerId: String, user: String): Int

    @Query("SELECT count(*) FROM known_vins WHERE user_login= :login and vin= :vin")
    abstract suspend fun countVin(login: String, vin: String): Int

    @Query("DELETE FROM known_vins WHERE user_login= :userLogin AND vin IS NULL")
    abstract suspend fun clean(userLogin: String): Int
}
