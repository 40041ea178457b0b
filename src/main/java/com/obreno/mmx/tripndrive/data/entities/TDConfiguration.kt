package com.obreno.mmx.tripndrive.data.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.obreno.mmx.foundation.data.store.massiveStore.BaseEntity
import com.obreno.mmx.tripndrive.utils.extensions.toStringFormatted
import java.util.Calendar

/**
 * Fuel and electricity prices set for a vin by a login (one row per vin and login).
 */
@Entity(tableName = "configurations")
data class TDConfiguration(
    val vin: String?,
    @ColumnInfo(name = "user_login") var user: String,
    var priceFuel: Float? = null,
    var priceElectric: Float? = null,
    @PrimaryKey(autoGenerate = true) var id: Long = 0L,
    override val createdAt: String = Calendar.getInstance().time.toStringFormatted(),
    override var updatedAt: String = Calendar.getInstance().time.toStringFormatted()
) : BaseEntity
