/*
 * Holds one charging tip with an id, vehicle type, text and link, each nullable.
 */
package com.base.domain.entities

data class ChargingTip(
    val id: Int?,
    val vehicle_type: String?,
    val title: String?,
    val description: String?,
    val url_label: String?,
    val url: String?,
)
