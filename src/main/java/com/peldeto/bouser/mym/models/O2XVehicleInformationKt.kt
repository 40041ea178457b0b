/*
 * Declares a top-level string constant holding a default charge-delay text.
 */
package com.peldeto.bouser.mym.models

const val DEFAULT_CHARGE_DELAY = "More than 4hours"
