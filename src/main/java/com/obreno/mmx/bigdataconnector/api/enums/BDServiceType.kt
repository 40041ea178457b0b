package com.obreno.mmx.bigdataconnector.api.enums

/**
 * Type of the vehicle's energy service.
 */
enum class BDServiceType {
    ELECTRIC,
    HYBRID,
    UNKNOWN
}
