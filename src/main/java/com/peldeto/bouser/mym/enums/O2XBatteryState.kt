/*
 * Enumerates battery states as plain constants with no values or behavior; apart from READY,
 * BOOTLOADER, DOCERROR and UNKNOWN, each name joins a group prefix such as CHARGE, RUN or
 * DOWNGRADED to a step within that group.
 */
package com.peldeto.bouser.mym.enums

enum class O2XBatteryState {
    READY,
    MAINTENACE_AutoId,
    BOOTLOADER,
    MAINTENANCE_LogFlash,
    MAINTENANCE_Exit,
    MAINTENANCE_Init,
    SHUTDOWN_Wait,
    BOOT_Wait,
    BOOT_Exit,
    BOOT_Init,
    ERROR_Wait,
    ERROR_Exit,
    ERROR_Init,
    CHARGE_Wait,
    CHARGE_HeatingAfterCharging,
    CHARGE_OpenPwrRelays,
    CHARGE_ChargingWithHeating,
    CHARGE_Charging,
    CHARGE_ClosePwrRelays,
    CHARGE_HeatingForCharging,
    CHARGE_CheckChargerStatus,
    CHARGE_ActiveBalTest,
    CHARGE_Exit,
    CHARGE_Init,
    DOWNGRADED_SafetyLine,
    DOWNGRADED_OpenPwrRelays,
    DOWNGRADED_Heating,
    DOWNGRADED_Running,
    DOWNGRADED_ClosePwrRelays,
    DOWNGRADED_Exit,
    DOWNGRADED_Init,
    RUN_Waiting,
    RUN_SafetyLine,
    RUN_OpenPwrRelays,
    RUN_Heating,
    RUN_Running,
    RUN_ClosePwrRelays,
    /**
     * In every group that has an Exit step, Exit is declared just before Init, and Init comes last
     * in the group.
     */
    RUN_Exit,
    RUN_Init,
    DOCERROR,
    /**
     * Declared last, so it has the highest ordinal.
     */
    UNKNOWN
}
