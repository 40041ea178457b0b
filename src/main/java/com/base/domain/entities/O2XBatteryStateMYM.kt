/*
 * Lists the battery states as they appear in JSON and converts each one into the O2XBatteryState
 * model enum. Each constant is tied by @SerializedName to a lowercase wire string, so renaming a
 * constant does not change what is parsed, but editing a string does. toMMX maps every constant
 * one to one onto a model constant. Its when has no else branch, so a constant added here will not
 * compile until it is given a mapping.
 */
package com.base.domain.entities

import com.google.gson.annotations.SerializedName
import com.peldeto.bouser.mym.enums.O2XBatteryState

/**
 * Most constants pair a phase prefix (maintenance, boot, error, charge, downgraded, run) with a
 * step name. READY, BOOTLOADER, DOCERROR and UNKNOWN stand on their own.
 */
enum class O2XBatteryStateMYM {

    @SerializedName("ready")
    READY,

    /**
     * This wire string must match the incoming JSON letter for letter. The constant name and its
     * model target MAINTENACE_AutoId use the same spelling, so a change to any of the three must
     * be carried to the others.
     */
    @SerializedName("maintenace_autoid")
    MAINTENACE_AUTOID,

    @SerializedName("bootloader")
    BOOTLOADER,

    @SerializedName("maintenance_logflash")
    MAINTENANCE_LOGFLASH,

    @SerializedName("maintenance_exit")
    MAINTENANCE_EXIT,

    @SerializedName("maintenance_init")
    MAINTENANCE_INIT,

    @SerializedName("shutdown_wait")
    SHUTDOWN_WAIT,

    @SerializedName("boot_wait")
    BOOT_WAIT,

    @SerializedName("boot_exit")
    BOOT_EXIT,

    @SerializedName("boot_init")
    BOOT_INIT,

    @SerializedName("error_wait")
    ERROR_WAIT,

    @SerializedName("error_exit")
    ERROR_EXIT,

    @SerializedName("error_init")
    ERROR_INIT,

    @SerializedName("charge_wait")
    CHARGE_WAIT,

    /**
     * Multi-word steps are run together with no separator in both the wire string and the constant
     * name.
     */
    @SerializedName("charge_heatingaftercharging")
    CHARGE_HEATINGAFTERCHARGING,

    @SerializedName("charge_openpwrrelays")
    CHARGE_OPENPWRRELAYS,

    @SerializedName("charge_chargingwithheating")
    CHARGE_CHARGINGWITHHEATING,

    @SerializedName("charge_charging")
    CHARGE_CHARGING,

    @SerializedName("charge_closepwrrelays")
    CHARGE_CLOSEPWRRELAYS,

    @SerializedName("charge_heatingforcharging")
    CHARGE_HEATINGFORCHARGING,

    @SerializedName("charge_checkchargerstatus")
    CHARGE_CHECKCHARGERSTATUS,

    @SerializedName("charge_activebaltest")
    CHARGE_ACTIVEBALTEST,

    @SerializedName("charge_exit")
    CHARGE_EXIT,

    @SerializedName("charge_init")
    CHARGE_INIT,

    @SerializedName("downgraded_safetyline")
    DOWNGRADED_SAFETYLINE,

    @SerializedName("downgraded_openpwrrelays")
    DOWNGRADED_OPENPWRRELAYS,

    @SerializedName("downgraded_heating")
    DOWNGRADED_HEATING,

    @SerializedName("downgraded_running")
    DOWNGRADED_RUNNING,

    @SerializedName("downgraded_closepwrrelays")
    DOWNGRADED_CLOSEPWRRELAYS,

    @SerializedName("downgraded_exit")
    DOWNGRADED_EXIT,

    @SerializedName("downgraded_init")
    DOWNGRADED_INIT,

    /**
     * The run phase uses "waiting", whereas the other phases use "wait", as in "charge_wait". The
     * JSON value must be exactly "run_waiting".
     */
    @SerializedName("run_waiting")
    RUN_WAITING,

    @SerializedName("run_safetyline")
    RUN_SAFETYLINE,

    @SerializedName("run_openpwrrelays")
    RUN_OPENPWRRELAYS,

    @SerializedName("run_heating")
    RUN_HEATING,

    @SerializedName("run_running")
    RUN_RUNNING,

    @SerializedName("run_closepwrrelays")
    RUN_CLOSEPWRRELAYS,

    @SerializedName("run_exit")
    RUN_EXIT,

    @SerializedName("run_init")
    RUN_INIT,

    /**
     * This constant has no phase prefix and, like UNKNOWN, keeps the same name on the model side.
     */
    @SerializedName("docerror")
    DOCERROR,

    @SerializedName("unknown")
    UNKNOWN;

    /**
     * Each constant maps to a distinct model constant. Prefixed states keep the uppercase prefix
     * and turn the step into camel case. For example, CHARGE_HEATINGAFTERCHARGING becomes
     * O2XBatteryState.CHARGE_HeatingAfterCharging.
     */
    fun toMMX(): O2XBatteryState =
        when (this) {
            // READY and BOOTLOADER carry over unchanged because neither has a step part to
            // reformat.
            READY ->
                O2XBatteryState.READY
            MAINTENACE_AUTOID ->
                O2XBatteryState.MAINTENACE_AutoId
            BOOTLOADER ->
                O2XBatteryState.BOOTLOADER
            MAINTENANCE_LOGFLASH ->
                O2XBatteryState.MAINTENANCE_LogFlash
            MAINTENANCE_EXIT ->
                O2XBatteryState.MAINTENANCE_Exit
            MAINTENANCE_INIT ->
                O2XBatteryState.MAINTENANCE_Init
            SHUTDOWN_WAIT ->
                O2XBatteryState.SHUTDOWN_Wait
            BOOT_WAIT ->
                O2XBatteryState.BOOT_Wait
            BOOT_EXIT ->
                O2XBatteryState.BOOT_Exit
            BOOT_INIT ->
                O2XBatteryState.BOOT_Init
            ERROR_WAIT ->
                O2XBatteryState.ERROR_Wait
            ERROR_EXIT ->
                O2XBatteryState.ERROR_Exit
            ERROR_INIT ->
                O2XBatteryState.ERROR_Init
            CHARGE_WAIT ->
                O2XBatteryState.CHARGE_Wait
            CHARGE_HEATINGAFTERCHARGING ->
                O2XBatteryState.CHARGE_HeatingAfterCharging
            CHARGE_OPENPWRRELAYS ->
                O2XBatteryState.CHARGE_OpenPwrRelays
            CHARGE_CHARGINGWITHHEATING ->
                O2XBatteryState.CHARGE_ChargingWithHeating
            CHARGE_CHARGING ->
                O2XBatteryState.CHARGE_Charging
            CHARGE_CLOSEPWRRELAYS ->
                O2XBatteryState.CHARGE_ClosePwrRelays
            CHARGE_HEATINGFORCHARGING ->
                O2XBatteryState.CHARGE_HeatingForCharging
            CHARGE_CHECKCHARGERSTATUS ->
                O2XBatteryState.CHARGE_CheckChargerStatus
            CHARGE_ACTIVEBALTEST ->
                O2XBatteryState.CHARGE_ActiveBalTest
            CHARGE_EXIT ->
                O2XBatteryState.CHARGE_Exit
            CHARGE_INIT ->
                O2XBatteryState.CHARGE_Init
            DOWNGRADED_SAFETYLINE ->
                O2XBatteryState.DOWNGRADED_SafetyLine
            DOWNGRADED_OPENPWRRELAYS ->
                O2XBatteryState.DOWNGRADED_OpenPwrRelays
            DOWNGRADED_HEATING ->
                O2XBatteryState.DOWNGRADED_Heating
            DOWNGRADED_RUNNING ->
                O2XBatteryState.DOWNGRADED_Running
            DOWNGRADED_CLOSEPWRRELAYS ->
                O2XBatteryState.DOWNGRADED_ClosePwrRelays
            DOWNGRADED_EXIT ->
                O2XBatteryState.DOWNGRADED_Exit
            DOWNGRADED_INIT ->
                O2XBatteryState.DOWNGRADED_Init
            // Following the same pattern, RUN_WAITING becomes RUN_Waiting.
            RUN_WAITING ->
                O2XBatteryState.RUN_Waiting
            RUN_SAFETYLINE ->
                O2XBatteryState.RUN_SafetyLine
            RUN_OPENPWRRELAYS ->
                O2XBatteryState.RUN_OpenPwrRelays
            RUN_HEATING ->
                O2XBatteryState.RUN_Heating
            RUN_RUNNING ->
                O2XBatteryState.RUN_Running
            RUN_CLOSEPWRRELAYS ->
                O2XBatteryState.RUN_ClosePwrRelays
            RUN_EXIT ->
                O2XBatteryState.RUN_Exit
            RUN_INIT ->
                O2XBatteryState.RUN_Init
            DOCERROR ->
                O2XBatteryState.DOCERROR
            // UNKNOWN maps only to the model's UNKNOWN. It is reached only when the value itself
            // is UNKNOWN, because no other constant falls back to it here.
            UNKNOWN ->
                O2XBatteryState.UNKNOWN
        }
}
