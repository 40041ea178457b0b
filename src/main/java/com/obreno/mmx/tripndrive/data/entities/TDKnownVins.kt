package com.obreno.mmx.tripndrive.data.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.obreno.mmx.foundation.data.store.massiveStore.BaseEntity
import com.obreno.mmx.tripndrive.utils.extensions.toStringFormatted
import java.util.Calendar

/**
 * A vin already seen for a login.
 */
@Entity(tableName = "known_vins")
data class TDKnownVins(
    val vin: String?,
    @ColumnInfo(name = "user_login") val user: String,
    @PrimaryKey(autoGenerate = true) var id: Long = 0L,
    override val createdAt: String = Calendar.getInstance().time.toStringFormatted(),
    override var updatedAt: String = Calendar.getInstance().time.toStringFormatted()
) : BaseEntity
