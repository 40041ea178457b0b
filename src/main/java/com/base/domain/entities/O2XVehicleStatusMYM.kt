/*
 * Gson reads and writes each constant of this vehicle status as its lowercase string. A JSON value
 * outside these four is read by Gson as null. toMMX maps each constant to the O2XVehicleStatus
 * constant of the same name.
 */
package com.base.domain.entities

import com.google.gson.annotations.SerializedName
import com.peldeto.bouser.mym.enums.O2XVehicleStatus

enum class O2XVehicleStatusMYM {
    @SerializedName("unknown")
    UNKNOWN,

    @SerializedName("driving")
    DRIVING,

    @SerializedName("parked")
    PARKED,

    @SerializedName("charging")
    CHARGING;

    fun toMMX(): O2XVehicleStatus {
        return when (this) {
            UNKNOWN -> O2XVehicleStatus.UNKNOWN
            DRIVING -> O2XVehicleStatus.DRIVING
            PARKED -> O2XVehicleStatus.PARKED
            CHARGING -> O2XVehicleStatus.CHARGING
        }
    }
}
