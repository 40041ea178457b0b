/*
 * Gson maps the gear strings to these constants, and toMMX converts each one to the same-named
 * O2XRND. Under Gson, a string that matches no @SerializedName gives null.
 */
package com.base.domain.entities

import com.google.gson.annotations.SerializedName
import com.peldeto.bouser.mym.enums.O2XRND

enum class O2XRNDMYM {
    @SerializedName("unknown") UNKNOWN,
    @SerializedName("reverse") REVERSE,
    @SerializedName("neutral") NEUTRAL,
    @SerializedName("drive") DRIVE;

    fun toMMX(): O2XRND {
        return when(this) {
            UNKNOWN -> O2XRND.UNKNOWN
            REVERSE -> O2XRND.REVERSE
            NEUTRAL -> O2XRND.NEUTRAL
            DRIVE -> O2XRND.DRIVE
        }
    }
}
