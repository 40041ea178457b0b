package com.obreno.cd2.vehicleconnection.model

/**
 * What became of a destination sent to the head unit.
 */
enum class VCNavigationStatus {
    SENT,
    NOT_AVAILABLE,
    STORE,
    UNKNOWN
}
