package com.obreno.mmx.bigdataconnector.api.models

/**
 * Lock state of the doors, as read from the vehicle status.
 */
enum class BDLockedStates {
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
