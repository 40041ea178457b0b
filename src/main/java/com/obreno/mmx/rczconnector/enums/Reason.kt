package com.obreno.mmx.rczconnector.enums

/**
 * Why the vehicle sent a state message.
 */
enum class Reason {
    CHARGING_SYSTEM_NOTIFICATION,
    DOORS
}
