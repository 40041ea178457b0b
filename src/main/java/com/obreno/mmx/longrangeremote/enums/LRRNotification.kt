package com.obreno.mmx.longrangeremote.enums

/**
 * Vehicle notifications an application subscribes to through LongRangeRemote; data is the
 * notification's bit in the subscription mask (the same bits as the RCZ connector's notifications).
 */
enum class LRRNotification(val data: Byte) {
    CHARGE_FINISHED(0x01),
    CHARGE_INTERRUPTED(0x02),
    CHARGE_THRESHOLD_REACHED(0x04),
    PRECOND_CANNOT_START(0x08),
    PRECOND_TEMPERATURE_CANNOT_BE_HOLD(0x10),
    PRECOND_INTERRUPTED(0x20)
}
