/*
 * Immutable value holding one vehicle position, with optional coordinates, address parts, quality,
 * mileage and time.
 */
package com.obreno.cd2.vehicleconnection.model

import java.util.Date

/**
 * Each property defaults to null, so callers can set any subset by name and leave the rest absent.
 */
data class VCPosition(
    val altitude: Int? = null,
    val city: String? = null,
    val country: String? = null,
    val intersection: String? = null,
    val latitude: Int? = null,
    val longitude: Int? = null,
    val number: String? = null,
    val postalCode: String? = null,
    val street: String? = null,
    val quality: Int? = null,
    val mileage: Float? = null,
    val time: Date? = null,
)
