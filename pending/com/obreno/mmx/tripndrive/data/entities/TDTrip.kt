package com.obreno.mmx.tripndrive.data.entities

import com.obreno.mmx.foundation.data.store.massiveStore.BaseEntity
import com.obreno.mmx.tripndrive.utils.extensions.toStringFormatted
import java.util.Calendar

/** TripNDrive model that encapsulates all the info needed to represent a TDTrip */
data class TDTrip(
    var id: Long = 0L,
    var mergedId: Long? = null,
    val vin: String,
    var user: String,
    var tripNumber: Long? = null,
    var start: TDPosition?,
    var end: TDPosition?,
    val destination: TDPosition?,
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
    override var updatedAt: String = Calendar.getInstance().time.toStringFormatted()
) : BaseEntity
