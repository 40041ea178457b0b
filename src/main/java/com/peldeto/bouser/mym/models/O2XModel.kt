/*
 * Groups one status snapshot of enum states and value-with-unit readings.
 */
package com.peldeto.bouser.mym.models

import com.peldeto.bouser.mym.enums.O2XBatteryState
import com.peldeto.bouser.mym.enums.O2XParkBrakeStatus
import com.peldeto.bouser.mym.enums.O2XRND
import com.peldeto.bouser.mym.enums.O2XSystemState

/**
 * Every field except parkBrakeStatus may be null, so readers must handle missing data; only
 * remainingAutonomy can be reassigned after construction.
 */
data class O2XModel(
    val rnd: O2XRND?,
    val totalOdometer: O2XDetailsModel?,
    val chargeDelay: O2XDetailsModel?,
    val batterySoc: O2XDetailsModel?,
    val systemState: O2XSystemState?,
    var remainingAutonomy: O2XDetailsModel?,
    val batteryState: O2XBatteryState?,
    val parkBrakeStatus: O2XParkBrakeStatus
)
