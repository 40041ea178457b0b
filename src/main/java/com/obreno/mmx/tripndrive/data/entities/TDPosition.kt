package com.obreno.mmx.tripndrive.data.entities

import java.util.Date

/**
 * A point of a trip (start, end or destination): when and where the car was, its mileage, the fix
 * quality, and the resolved address. Every field is optional, so a partial fix or address can
 * still be kept.
 */
data class TDPosition(
    val date: Date? = null,
    val mileage: Float? = null,
    val quality: Int? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val altitude: Double? = null,
    val country: String? = null,
    val postalCode: String? = null,
    val city: String? = null,
    val street: String? = null,
    val streetNumber: String? = null,
    val intersection: String? = null,
    // Cleared with the address when the received coordinates are invalid (ReceiveTripProcessor)
    val positionDescription: String? = null,
    val address: String? = null
)
