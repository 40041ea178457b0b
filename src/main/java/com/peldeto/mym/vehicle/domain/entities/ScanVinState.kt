package com.peldeto.mym.vehicle.domain.entities

/**
 * Steps of reading a VIN from a photo.
 */
enum class ScanVinState {
    LOADER,
    SUCCESS,
    ERROR
}
