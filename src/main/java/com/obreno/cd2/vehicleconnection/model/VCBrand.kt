package com.obreno.cd2.vehicleconnection.model

/**
 * Enum regrouping the different vehicle brands
 */
enum class VCBrand {
    /**
     * Each value must map to a CeaBrand in parseToCEA, which is exhaustive.
     */
    PEUGEOT,
    CITROEN,
    DS,
    OPEL,
    VAUXHALL
}
