package com.obreno.cd2.vehicleconnection.model

/**
 * Back-end environment of the vehicle connection; parseToCEA gives the CEA environment
 */
enum class VCEnvironment {
    PREPROD,
    PROD
}
