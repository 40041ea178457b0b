package com.obreno.mmx.rczconnector.enums

/**
 * Unlocked doors reported in the vehicle state.
 */
enum class DoorsLockingState {
    UNLOCKED_ALL,
    UNLOCKED_DRIVER_DOOR,
    UNLOCKED_CABIN_DOORS,
    UNLOCKED_CARGO_DOORS
}
