package com.obreno.mmx.rczconnector.enums

/**
 * Whether preconditioning is available (vehicle state).
 */
enum class PrecondAvailable {
    AVAILABLE
}
