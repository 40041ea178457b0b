/*
 * Vehicle lock states, some covering only one door group such as cargo, rear or trunk.
 */
package com.base.features.remote.model

enum class   DoorState {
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
