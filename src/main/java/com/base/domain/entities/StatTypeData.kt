package com.base.domain.entities

/**
 * The statistics a trip summary or graph can show.
 */
enum class StatTypeData {
    DISTANCE,
    DURATION,
    FUEL_COST,
    AVERAGE_CONSUMPTION
}
