/*
 * Room entity that stores one alert code per row and ties it to a trip through the trip_id column.
 * Both timestamps default to the current time, formatted when the object is built. The companion
 * object holds the schema version constant.
 */
package com.obreno.mmx.tripndrive.data.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.obreno.mmx.foundation.data.store.massiveStore.BaseEntity
import com.obreno.mmx.tripndrive.utils.extensions.toStringFormatted
import java.util.Calendar

/**
 * An id of 0 lets Room generate the key on insert, so new alerts need no id.
 */
@Entity(tableName = "trip_alerts")
data class TDTripAlerts (
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "trip_id") var tripId: Long,
    val code : Int,
    override val createdAt: String = Calendar.getInstance().time.toStringFormatted(),
    override var updatedAt: String = Calendar.getInstance().time.toStringFormatted()
) : BaseEntity {
    companion object {
        /** Schema version of TDDatabase (TripAndDrive supplies the step from 10 to 11). */
        const val DB_VERSION = 11
    }
}
