package com.base.domain.entities

/**
 * Why a car is synchronised with the back office: added, switched to, refreshed, or none of these.
 */
enum class CarSyncType {
    NONE,
    ADD_CAR,
    SWITCH_CAR,
    REFRESH_CAR
}
