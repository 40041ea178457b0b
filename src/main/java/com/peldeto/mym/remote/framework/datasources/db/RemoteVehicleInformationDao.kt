/*
 * Room generates the reads, writes and deletes for vehicle rows keyed by vin. Insert replaces any
 * existing row with the same vin and returns its row id.
 */
package com.peldeto.mym.remote.framework.datasources.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface RemoteVehicleInformationDao {
    /**
     * Returns null when no row has this vin.
     */
    @Query("SELECT * FROM RemoteVehicleInformation WHERE vin = :vin")
    fun getRemoteVehicleInformation(vin: String): RemoteVehicleInformationModel?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRemoteVehicleInformation(remoteVehicleInformation: RemoteVehicleInformationModel): Long

    /**
     * Matches on the primary key vin and changes nothing if no such row exists.
     */
    @Update
    fun updateRemoteVehicleInformation(remoteVehicleInformation: RemoteVehicleInformationModel)

    /**
     * Deleting a vin that is not stored does nothing.
     */
    @Query("DELETE FROM RemoteVehicleInformation WHERE vin = :vin")
    fun deleteRemoteVehicleInformation(vin: String)
}
