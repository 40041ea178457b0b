/*
 * Bundles a destination for one vin: its coordinates, address, date string and a nullable id.
 */
package com.peldeto.bouser.mym.bo

data class SendToNavDestination(
    val _id: Int?,
    val vin: String,
    val latitude: Double,
    val longitude: Double,
    val address: String,
    val date: String,
)
