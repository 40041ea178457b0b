package com.obreno.mmx.bigdataconnector.api.responses

/**
 * Lock states of the doors in the vehicle status payload (the constant names are the payload values).
 */
enum class LockedStatesResponse {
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
    TRUNK_UNLOCKED
}
