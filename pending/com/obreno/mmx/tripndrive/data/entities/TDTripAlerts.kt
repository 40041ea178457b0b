package com.obreno.mmx.tripndrive.data.entities

import com.obreno.mmx.foundation.data.store.massiveStore.BaseEntity
import com.obreno.mmx.tripndrive.utils.extensions.toStringFormatted
import java.util.Calendar

/**
 * Both timestamps default to the time of construction, read separately, so they may differ
 * slightly.
 */
data class TDTripAlerts (
    val id: Long = 0,
    var tripId: Long,
    val code : Int,
    override val createdAt: String = Calendar.getInstance().time.toStringFormatted(),
    override var updatedAt: String = Calendar.getInstance().time.toStringFormatted()
) : BaseEntity
