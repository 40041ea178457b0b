/*
 * Declares a Gson-mapped set of vehicle alert flags and converts it into the O2XAlertModel used
 * elsewhere. Each flag is read from the JSON key named in its annotation. toMMX copies all eight
 * flags into a new model with the same values.
 */
package com.base.domain.entities

import com.google.gson.annotations.SerializedName
import com.peldeto.bouser.mym.models.O2XAlertModel

data class O2XAlertObjectMYM(
    @SerializedName("batteryCharge") var batteryChargeAlert: Boolean = false,
    @SerializedName("batteryTemperature") var batteryTemperature: Boolean = false,
    @SerializedName("brakeSystemProblem") var brakeSystemProblem: Boolean = false,
    @SerializedName("clusterIssue") var clusterIssue: Boolean = false,
    @SerializedName("parkingBrake") var parkingBrake: Boolean = false,
    @SerializedName("service") var service: Boolean = false,
    @SerializedName("stop") var stop: Boolean = false,
    @SerializedName("turtleMode") var turtleMode: Boolean = false
) {
    /**
     * The constructor is given the flags positionally, in an order unlike the field order here.
     */
    fun toMMX(): O2XAlertModel {
            return O2XAlertModel(turtleMode, brakeSystemProblem, batteryChargeAlert, service, stop,
                batteryTemperature, parkingBrake, clusterIssue).apply {
                // Inside apply the receiver is the new model, so the this@ qualifier is needed to
                // read this object's flags. These by-name assignments overwrite whatever the
                // positional arguments set, so each model property ends up equal to the field of
                // the same name even if the constructor's parameter order does not match.
                this.batteryChargeAlert = this@O2XAlertObjectMYM.batteryChargeAlert
                this.batteryTemperature = this@O2XAlertObjectMYM.batteryTemperature
                this.brakeSystemProblem = this@O2XAlertObjectMYM.brakeSystemProblem
                this.clusterIssue = this@O2XAlertObjectMYM.clusterIssue
                this.parkingBrake = this@O2XAlertObjectMYM.parkingBrake
                this.service = this@O2XAlertObjectMYM.service
                this.stop = this@O2XAlertObjectMYM.stop
                this.turtleMode = this@O2XAlertObjectMYM.turtleMode
            }
    }
}
