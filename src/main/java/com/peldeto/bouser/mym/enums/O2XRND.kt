/*
 * Lists REVERSE, NEUTRAL and DRIVE, with UNKNOWN declared first, giving it ordinal zero.
 */
package com.peldeto.bouser.mym.enums

enum class O2XRND {
    UNKNOWN,
    REVERSE,
    NEUTRAL,
    DRIVE
}
