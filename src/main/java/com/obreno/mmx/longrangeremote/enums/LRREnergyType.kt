package com.obreno.mmx.longrangeremote.enums

/**
 * Energy of a vehicle's tank or battery information.
 */
enum class LRREnergyType {
    FUEL,
    ELECTRIC,
    UNKNOWN
}
