package com.obreno.mmx.bigdataconnector.api.responses

/**
 * Kind of an energy entry in the vehicle status payload (the constant names are the payload values).
 */
enum class EnergyTypeResponse {
    ELECTRIC,
    FUEL
}
