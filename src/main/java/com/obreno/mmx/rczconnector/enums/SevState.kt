package com.obreno.mmx.rczconnector.enums

/**
 * State of the vehicle's electrical system (SEV); commands are accepted when it is stopped.
 */
enum class SevState {
    STOP
}
