/*
 * Lists four values for the status of vehicle info. This file neither assigns nor converts them.
 */
package com.base.domain.entities

enum class O2XVehicleInfoType {
    LIVE, OUTDATED_DATA, NO_DONGLE, NO_DATA
}
