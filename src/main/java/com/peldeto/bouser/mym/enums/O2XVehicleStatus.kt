/*
 * Lists vehicle states, with UNKNOWN first, so it has ordinal zero.
 */
package com.peldeto.bouser.mym.enums

enum class O2XVehicleStatus {
    UNKNOWN,
    DRIVING,
    PARKED,
    CHARGING
}
