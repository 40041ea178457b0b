/*
 * Converts O2X models back into the Gson entities, the reverse of the toMMX methods. The
 * vehicle-level toMym hands alerts, data and status to the matching per-type toMym below and
 * copies scalar fields directly. Each enum is mapped with an exhaustive when, so adding a constant
 * to a source enum stops compilation until a branch is added. JvmName fixes the Java class name
 * that holds these top-level functions.
 */
@file:JvmName("O2XVehicleInformationMYMKt")

package com.base.domain.entities

import com.peldeto.bouser.mym.enums.O2XBatteryState
import com.peldeto.bouser.mym.enums.O2XParkBrakeStatus
import com.peldeto.bouser.mym.enums.O2XRND
import com.peldeto.bouser.mym.enums.O2XSystemState
import com.peldeto.bouser.mym.enums.O2XVehicleStatus
import com.peldeto.bouser.mym.models.O2XAlertModel
import com.peldeto.bouser.mym.models.O2XDetailsModel
import com.peldeto.bouser.mym.models.O2XModel
import com.peldeto.bouser.mym.models.O2XVehicleInformation

/**
 * Unlike toMMX, a null status stays null here and a null vin becomes "". A MYM → MMX → MYM round
 * trip therefore turns a null status into UNKNOWN.
 */
fun O2XVehicleInformation.toMym(): O2XVehicleInformationMYM {
    return O2XVehicleInformationMYM(
        currentAlerts = currentAlerts?.toMym(),
        data = data?.toMym(),
        previousAlerts = previousAlerts?.toMym(),
        receivedAt = receivedAt,
        status = status?.toMym(),
        vin = this.vin ?: ""
    )
}

/**
 * Alert fields are copied one to one with no conversion, so each field type must match on both
 * sides.
 */
fun O2XAlertModel.toMym(): O2XAlertObjectMYM {
    return O2XAlertObjectMYM(
        batteryChargeAlert = this.batteryChargeAlert,
        batteryTemperature = this.batteryTemperature,
        brakeSystemProblem = this.brakeSystemProblem,
        clusterIssue = this.clusterIssue,
        parkingBrake = this.parkingBrake,
        service = this.service,
        stop = this.stop,
        turtleMode = this.turtleMode
    )
}

/**
 * Copies the unit and value pair unchanged.
 */
fun O2XDetailsModel.toMym(): O2XDetailsObjectMYM {
    return O2XDetailsObjectMYM(
        unit = this.unit,
        value = this.value
    )
}

/**
 * Every field except parkBrakeStatus is converted through a safe call, so null stays null.
 * parkBrakeStatus is converted without a null check and must hold a value.
 */
fun O2XModel.toMym(): O2XDataObjectMYM {
    return O2XDataObjectMYM(
        batterySoc = this.batterySoc?.toMym(),
        batteryState = this.batteryState?.toMym(),
        chargeDelay = this.chargeDelay?.toMym(),
        parkBrakeStatus = this.parkBrakeStatus.toMym(),
        remainingAutonomy = this.remainingAutonomy?.toMym(),
        rnd = this.rnd?.toMym(),
        systemState = this.systemState?.toMym(),
        totalOdometer = this.totalOdometer?.toMym()
    )
}

/**
 * Maps each constant to its upper-cased MYM counterpart, for example CHARGE_HeatingAfterCharging
 * to CHARGE_HEATINGAFTERCHARGING.
 */
fun O2XBatteryState.toMym(): O2XBatteryStateMYM {
    return when (this) {
        O2XBatteryState.UNKNOWN -> O2XBatteryStateMYM.UNKNOWN
        O2XBatteryState.READY -> O2XBatteryStateMYM.READY
        O2XBatteryState.MAINTENACE_AutoId -> O2XBatteryStateMYM.MAINTENACE_AUTOID
        O2XBatteryState.BOOTLOADER -> O2XBatteryStateMYM.BOOTLOADER
        O2XBatteryState.MAINTENANCE_LogFlash -> O2XBatteryStateMYM.MAINTENANCE_LOGFLASH
        O2XBatteryState.MAINTENANCE_Exit -> O2XBatteryStateMYM.MAINTENANCE_EXIT
        O2XBatteryState.MAINTENANCE_Init -> O2XBatteryStateMYM.MAINTENANCE_INIT
        O2XBatteryState.SHUTDOWN_Wait -> O2XBatteryStateMYM.SHUTDOWN_WAIT
        O2XBatteryState.BOOT_Wait -> O2XBatteryStateMYM.BOOT_WAIT
        O2XBatteryState.BOOT_Exit -> O2XBatteryStateMYM.BOOT_EXIT
        O2XBatteryState.BOOT_Init -> O2XBatteryStateMYM.BOOT_INIT
        O2XBatteryState.ERROR_Wait -> O2XBatteryStateMYM.ERROR_WAIT
        O2XBatteryState.ERROR_Exit -> O2XBatteryStateMYM.ERROR_EXIT
        O2XBatteryState.ERROR_Init -> O2XBatteryStateMYM.ERROR_INIT
        O2XBatteryState.CHARGE_Wait -> O2XBatteryStateMYM.CHARGE_WAIT
        O2XBatteryState.CHARGE_HeatingAfterCharging -> O2XBatteryStateMYM.CHARGE_HEATINGAFTERCHARGING
        O2XBatteryState.CHARGE_OpenPwrRelays -> O2XBatteryStateMYM.CHARGE_OPENPWRRELAYS
        O2XBatteryState.CHARGE_ChargingWithHeating -> O2XBatteryStateMYM.CHARGE_CHARGINGWITHHEATING
        O2XBatteryState.CHARGE_Charging -> O2XBatteryStateMYM.CHARGE_CHARGING
        O2XBatteryState.CHARGE_ClosePwrRelays -> O2XBatteryStateMYM.CHARGE_CLOSEPWRRELAYS
        O2XBatteryState.CHARGE_HeatingForCharging -> O2XBatteryStateMYM.CHARGE_HEATINGFORCHARGING
        O2XBatteryState.CHARGE_CheckChargerStatus -> O2XBatteryStateMYM.CHARGE_CHECKCHARGERSTATUS
        O2XBatteryState.CHARGE_ActiveBalTest -> O2XBatteryStateMYM.CHARGE_ACTIVEBALTEST
        O2XBatteryState.CHARGE_Exit -> O2XBatteryStateMYM.CHARGE_EXIT
        O2XBatteryState.CHARGE_Init -> O2XBatteryStateMYM.CHARGE_INIT
        O2XBatteryState.DOWNGRADED_SafetyLine -> O2XBatteryStateMYM.DOWNGRADED_SAFETYLINE
        O2XBatteryState.DOWNGRADED_OpenPwrRelays -> O2XBatteryStateMYM.DOWNGRADED_OPENPWRRELAYS
        O2XBatteryState.DOWNGRADED_Heating -> O2XBatteryStateMYM.DOWNGRADED_HEATING
        O2XBatteryState.DOWNGRADED_Running -> O2XBatteryStateMYM.DOWNGRADED_RUNNING
        O2XBatteryState.DOWNGRADED_ClosePwrRelays -> O2XBatteryStateMYM.DOWNGRADED_CLOSEPWRRELAYS
        O2XBatteryState.DOWNGRADED_Exit -> O2XBatteryStateMYM.DOWNGRADED_EXIT
        O2XBatteryState.DOWNGRADED_Init -> O2XBatteryStateMYM.DOWNGRADED_INIT
        O2XBatteryState.RUN_Waiting -> O2XBatteryStateMYM.RUN_WAITING
        O2XBatteryState.RUN_SafetyLine -> O2XBatteryStateMYM.RUN_SAFETYLINE
        O2XBatteryState.RUN_OpenPwrRelays -> O2XBatteryStateMYM.RUN_OPENPWRRELAYS
        O2XBatteryState.RUN_Heating -> O2XBatteryStateMYM.RUN_HEATING
        O2XBatteryState.RUN_Running -> O2XBatteryStateMYM.RUN_RUNNING
        O2XBatteryState.RUN_ClosePwrRelays -> O2XBatteryStateMYM.RUN_CLOSEPWRRELAYS
        O2XBatteryState.RUN_Exit -> O2XBatteryStateMYM.RUN_EXIT
        O2XBatteryState.RUN_Init -> O2XBatteryStateMYM.RUN_INIT
        O2XBatteryState.DOCERROR -> O2XBatteryStateMYM.DOCERROR
    }
}

/**
 * The constant names are identical on both sides.
 */
fun O2XParkBrakeStatus.toMym(): O2XParkBrakeStatusMYM {
    return when (this) {
        O2XParkBrakeStatus.UNKNOWN -> O2XParkBrakeStatusMYM.UNKNOWN
        O2XParkBrakeStatus.Activated -> O2XParkBrakeStatusMYM.Activated
        O2XParkBrakeStatus.NotActivated -> O2XParkBrakeStatusMYM.NotActivated
    }
}

fun O2XRND.toMym(): O2XRNDMYM {
    return when (this) {
        O2XRND.UNKNOWN -> O2XRNDMYM.UNKNOWN
        O2XRND.REVERSE -> O2XRNDMYM.REVERSE
        O2XRND.NEUTRAL -> O2XRNDMYM.NEUTRAL
        O2XRND.DRIVE -> O2XRNDMYM.DRIVE
    }
}

/**
 * Only NotUsed changes spelling, becoming NOTUSED.
 */
fun O2XSystemState.toMym(): O2XSystemStateMYM {
    return when (this) {
        O2XSystemState.UNKNOWN -> O2XSystemStateMYM.UNKNOWN
        O2XSystemState.INIT -> O2XSystemStateMYM.INIT
        O2XSystemState.STANDBY -> O2XSystemStateMYM.STANDBY
        O2XSystemState.DRIVING -> O2XSystemStateMYM.DRIVING
        O2XSystemState.CHARGING -> O2XSystemStateMYM.CHARGING
        O2XSystemState.NotUsed -> O2XSystemStateMYM.NOTUSED
        O2XSystemState.POWERDOWN -> O2XSystemStateMYM.POWERDOWN
        O2XSystemState.SLEEP -> O2XSystemStateMYM.SLEEP
    }
}

/**
 * This is the inverse of O2XVehicleStatusMYM.toMMX, so the four statuses map back and forth
 * unchanged.
 */
fun O2XVehicleStatus.toMym(): O2XVehicleStatusMYM {
    return when (this) {
        O2XVehicleStatus.UNKNOWN -> O2XVehicleStatusMYM.UNKNOWN
        O2XVehicleStatus.DRIVING -> O2XVehicleStatusMYM.DRIVING
        O2XVehicleStatus.PARKED -> O2XVehicleStatusMYM.PARKED
        O2XVehicleStatus.CHARGING -> O2XVehicleStatusMYM.CHARGING
    }
}
