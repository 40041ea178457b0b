package com.obreno.cd2.vehicleconnection.model

/**
 * Privacy mode set in the vehicle: nothing shared, position kept private, or no privacy
 */
enum class VCPrivacy {
    FULL_PRIVATE,
    GEOLOCATION_PRIVATE,
    NONE
}
