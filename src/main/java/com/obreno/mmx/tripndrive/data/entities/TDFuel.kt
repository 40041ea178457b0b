package com.obreno.mmx.tripndrive.data.entities

/**
 * Energy a price applies to; FuelConverter stores it as the constant name.
 */
enum class TDFuel {
    FUEL,
    ELECTRIC
}
