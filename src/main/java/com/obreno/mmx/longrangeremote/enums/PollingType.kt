package com.obreno.mmx.longrangeremote.enums

/**
 * The command whose result LongRangeRemote polls the vehicle data for.
 */
enum class PollingType {
    WAKE_UP,
    LOCK,
    UNLOCK,
    CHARGE_START_NOW,
    CHARGE_NEXT_DEFERRED,
    PRECOND_START_NOW,
    PRECOND_PROGRAM
}
