/*
 * Holds one location reading: time, mileage, quality, coordinates and street address, with every
 * field nullable so partial readings still fit.
 */
package com.obreno.mmx.tripndrive.models

data class Position(
    val date: Long?,
    val mileage: Float?,
    val quality: Int?,
    val latitude: Double?,
    val longitude: Double?,
    val altitude: Double?,
    val country: String?,
    val postalCode: String?,
    val city: String?,
    val street: String?,
    val streetNumber: String?,
    val intersection: String?
)
