/*
 * Vehicle record in which every field, including the eligibility list and mileage, may be null.
 */
package com.base.domain.entities

data class TechnicalVehicle(
    var visualUrl: String?,
    var userEmail: String?,
    var shortModel: String?,
    var vin: String?,
    var eligibilities: MutableList<String>?,
    var lcdv: String?,
    var mileage: Long?,
)
