/*
 * Holds a geographic point as latitude and longitude plus its address text.
 */
package com.obreno.cd2.vehicleconnection.model

data class VCNavigationLocation(
        val latitude: Double,
        val longitude: Double,
        val address: String)
