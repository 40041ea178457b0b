package com.obreno.mmx.tripndrive.data.entities

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.obreno.mmx.foundation.data.store.massiveStore.BaseEntity
import com.obreno.mmx.tripndrive.utils.extensions.toStringFormatted
import java.util.Calendar

/** TripNDrive model that encapsulates all the info needed to represent a TDTrip */
@Entity(tableName = "trips", indices = [Index(value = ["vin", "user_login"], name = "index_trips_vin_user")])
data class TDTrip(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id") var id: Long = 0L,
    @ColumnInfo(name = "merge_id") var mergedId: Long? = null,
    val vin: String,
    @ColumnInfo(name = "user_login") var user: String,
    @ColumnInfo(name = "trip_number") var tripNumber: Long? = null,
    @Embedded(prefix = "start") var start: TDPosition?,
    @Embedded(prefix = "end") var end: TDPosition?,
    @Embedded(prefix = "destination") val destination: TDPosition?,
    val travelTime: Long? = null,
    val distance: Float? = null,
    val distanceToNextMaintenance: Long? = null,
    val daysUntilNextMaintenance: Long? = null,
    val maintenancePassed: Boolean? = null,
    val fuelConsumption: Float? = null,
    val fuelLevel: Float? = null,
    val fuelAutonomy: Float? = null,
    val otherEnergyType: Int? = null,
    val otherEnergyLevel: Int? = null,
    val otherEnergyAutonomy: Long? = null,
    val otherEnergyConsumption: Long? = null,
    val otherEnergyDistance: Long? = null,
    var category: String? = null,
    var priceFuel: Float? = null,
    var priceElectric: Float? = null,
    val source: TDTripSource,
    override val createdAt: String = Calendar.getInstance().time.toStringFormatted(),
    override var updatedAt: String = Calendar.getInstance().time.toStringFormatted(),
    // Columns the DAO queries filter on (TripDao.vinsForUser, removeTripsByMergeIds)
    @ColumnInfo(name = "theoritical_distance") val theoriticalDistance: Float? = null,
    @ColumnInfo(name = "missed_revisions") val missedRevisions: Int = 0,
    @ColumnInfo(name = "local_missed_revisions") val localMissedRevisions: Int = 0,
    @ColumnInfo(name = "merge_status") val mergeStatus: String? = null
) : BaseEntity
