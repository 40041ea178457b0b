package com.obreno.mmx.bigdataconnector.api.enums

/**
 * Kind of energy an energy entry of the vehicle status describes.
 */
enum class BDEnergyType {
    ELECTRIC,
    FUEL,
    UNKNOWN
}
