package com.obreno.cd2.vehicleconnection.model

/**
 * Kind of trip read from the vehicle: the trip in progress, a stored (finished) trip, or unknown
 */
enum class VCTripType {
    CURRENT,
    STORED,
    UNKNOWN
}
