package com.obreno.mmx.rczconnector.enums

/**
 * Whether a door (or the trunk, or the rear window) is open, in the vehicle's doors state.
 */
enum class DoorState {
    OPEN,
    CLOSED
}
