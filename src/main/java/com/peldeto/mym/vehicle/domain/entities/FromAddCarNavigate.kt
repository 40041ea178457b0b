package com.peldeto.mym.vehicle.domain.entities

/**
 * Where the add-car screen goes next.
 */
enum class FromAddCarNavigate {
    TO_MILEAGE,
    TO_HOME
}
