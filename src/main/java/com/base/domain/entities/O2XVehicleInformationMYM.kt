/*
 * Holds one vehicle telemetry snapshot as Gson reads it, and toMMX turns it into an
 * O2XVehicleInformation model. That model is built from the VIN. Each nested part is then
 * converted by its own toMMX, so a missing part stays null. A missing status is the exception and
 * becomes UNKNOWN.
 */
package com.base.domain.entities

import com.google.gson.annotations.SerializedName
import com.peldeto.bouser.mym.enums.O2XVehicleStatus
import com.peldeto.bouser.mym.models.O2XVehicleInformation
import java.util.Date

data class O2XVehicleInformationMYM(
    @SerializedName("currentAlert")
    var currentAlerts: O2XAlertObjectMYM? = null,

    @SerializedName("data")
    var data: O2XDataObjectMYM? = null,

    @SerializedName("previousAlert")
    var previousAlerts: O2XAlertObjectMYM? = null,

    @SerializedName("receivedAt")
    var receivedAt: Date? = null,

    @SerializedName("status")
    var status: O2XVehicleStatusMYM? = null,

    var vin: String = "",

    ) {
    fun toMMX(): O2XVehicleInformation {
        val vehicle = O2XVehicleInformation(vin)
        vehicle.apply {
            currentAlerts = this@O2XVehicleInformationMYM.currentAlerts?.toMMX()
            data = this@O2XVehicleInformationMYM.data?.toMMX()
            previousAlerts = this@O2XVehicleInformationMYM.previousAlerts?.toMMX()
            receivedAt = this@O2XVehicleInformationMYM.receivedAt
            // A null status, including one Gson could not match to a known string, becomes UNKNOWN
            // rather than null.
            status = this@O2XVehicleInformationMYM.status?.toMMX() ?: O2XVehicleStatus.UNKNOWN
        }
        return vehicle
    }
}
