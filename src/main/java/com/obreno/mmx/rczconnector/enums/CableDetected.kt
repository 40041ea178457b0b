package com.obreno.mmx.rczconnector.enums

/**
 * Whether a charging cable is plugged in (vehicle state).
 */
enum class CableDetected {
    PLUGGED
}
