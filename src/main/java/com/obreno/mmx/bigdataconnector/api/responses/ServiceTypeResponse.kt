package com.obreno.mmx.bigdataconnector.api.responses

/**
 * Type of the energy service in the vehicle status payload (the constant names are the payload values).
 */
enum class ServiceTypeResponse {
    ELECTRIC,
    HYBRID
}
