/*
 * Lists whole-vehicle lock states and per-area states for driver, cabin, cargo and rear doors and
 * trunk, plus UNKNOWN.
 */
package com.obreno.mmx.longrangeremote.enums

/**
 * Locking states of a vehicle's doors.
 */
enum class LRRLockedStates {
    UNLOCKED,
    LOCKED,
    SUPER_LOCKED,
    DRIVER_DOOR_UNLOCKED,
    CABIN_DOORS_UNLOCKED,
    CARGO_DOORS_LOCKED,
    CARGO_DOORS_UNLOCKED,
    REAR_DOORS_UNLOCKED,
    REAR_DOORS_LOCKED,
    TRUNK_LOCKED,
    TRUNK_UNLOCKED,
    UNKNOWN
}
