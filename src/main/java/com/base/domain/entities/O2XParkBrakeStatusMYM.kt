/*
 * Gson maps the JSON strings activated, notActivated and unknown to these constants. toMMX
 * converts each one to the matching O2XParkBrakeStatus.
 */
package com.base.domain.entities

import com.google.gson.annotations.SerializedName
import com.peldeto.bouser.mym.enums.O2XParkBrakeStatus

enum class O2XParkBrakeStatusMYM {
    @SerializedName("activated") Activated,
    @SerializedName("notActivated") NotActivated,
    @SerializedName("unknown") UNKNOWN;

    /**
     * The when has no else branch, so a new constant needs its own branch here.
     */
    fun toMMX(): O2XParkBrakeStatus {
        return when(this) {
            Activated -> O2XParkBrakeStatus.Activated
            NotActivated -> O2XParkBrakeStatus.NotActivated
            UNKNOWN -> O2XParkBrakeStatus.UNKNOWN
        }
    }
}
