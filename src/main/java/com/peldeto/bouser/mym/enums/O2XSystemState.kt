/*
 * Lists system states, keeping a NotUsed constant between CHARGING and POWERDOWN.
 */
package com.peldeto.bouser.mym.enums

enum class O2XSystemState {
    INIT,
    STANDBY,
    DRIVING,
    CHARGING,
    NotUsed,
    POWERDOWN,
    SLEEP,
    UNKNOWN
}
