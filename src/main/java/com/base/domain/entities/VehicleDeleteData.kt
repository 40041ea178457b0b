/*
 * Names a vin to delete and flags car data deletion, true by default.
 */
package com.base.domain.entities

data class VehicleDeleteData(
    val vin: String,
    val isDeleteCarData: Boolean = true
)
