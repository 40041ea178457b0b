/*
 * Gson maps the camelCase JSON system-state strings, such as notUsed and powerDown, to these
 * constants. toMMX converts each one to an O2XSystemState constant. Seven of the eight target
 * names are identical to the source names.
 */
package com.base.domain.entities

import com.google.gson.annotations.SerializedName
import com.peldeto.bouser.mym.enums.O2XSystemState

enum class O2XSystemStateMYM {
    @SerializedName("init") INIT,
    @SerializedName("standby") STANDBY,
    @SerializedName("driving") DRIVING,
    @SerializedName("charging") CHARGING,
    @SerializedName("notUsed") NOTUSED,
    @SerializedName("powerDown") POWERDOWN,
    @SerializedName("sleep") SLEEP,
    @SerializedName("unknown") UNKNOWN;

    fun toMMX(): O2XSystemState {
        return when(this) {
            INIT -> O2XSystemState.INIT
            STANDBY -> O2XSystemState.STANDBY
            DRIVING -> O2XSystemState.DRIVING
            CHARGING -> O2XSystemState.CHARGING
            // This is the one target whose name is spelled differently: NOTUSED maps to NotUsed.
            NOTUSED -> O2XSystemState.NotUsed
            POWERDOWN -> O2XSystemState.POWERDOWN
            SLEEP -> O2XSystemState.SLEEP
            UNKNOWN -> O2XSystemState.UNKNOWN
        }
    }
}
