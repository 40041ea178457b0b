package com.obreno.mmx.rczconnector.enums

/**
 * State of a preconditioning programme (vehicle state).
 */
enum class PrecondProgramState {
    ACTIVATED
}
