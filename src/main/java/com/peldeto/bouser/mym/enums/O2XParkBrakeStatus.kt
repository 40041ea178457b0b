/*
 * Lists park brake states, with UNKNOWN beside Activated and NotActivated.
 */
package com.peldeto.bouser.mym.enums

enum class O2XParkBrakeStatus {
    Activated,
    NotActivated,
    UNKNOWN
}
