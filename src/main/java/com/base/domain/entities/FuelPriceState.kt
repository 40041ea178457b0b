package com.base.domain.entities

/**
 * Check result of the fuel price typed in the trip fuel price dialog.
 */
enum class FuelPriceState {
    EMPTY,
    VALID,
    INVALID
}
