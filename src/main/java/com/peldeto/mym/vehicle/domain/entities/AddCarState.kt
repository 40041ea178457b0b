package com.peldeto.mym.vehicle.domain.entities

/**
 * Outcome of adding a car to the account.
 */
enum class AddCarState {
    SUCCESS,
    ERROR
}
