/*
 * Holds eight independent on/off alert flags; each one is a mutable var, so callers can change
 * them in place.
 */
package com.peldeto.bouser.mym.models

data class O2XAlertModel(
    var turtleMode: Boolean,
    var brakeSystemProblem: Boolean,
    var batteryChargeAlert: Boolean,
    var service: Boolean,
    var stop: Boolean,
    var batteryTemperature: Boolean,
    var parkingBrake: Boolean,
    var clusterIssue: Boolean

)
