/*
 * Names three modes, SCAN, ADVERTISING and OFF, with no UNKNOWN fallback.
 */
package com.peldeto.bouser.mym.enums

enum class ServiceState {
    SCAN,
    ADVERTISING,
    OFF
}
