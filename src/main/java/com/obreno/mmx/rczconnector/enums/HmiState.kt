package com.obreno.mmx.rczconnector.enums

/**
 * Charging state shown by the vehicle (vehicle state messages of the remote services).
 */
enum class HmiState {
    DISCONNECTED,
    INPROGRESS,
    FAILURE,
    STOPPED,
    FINISHED
}
