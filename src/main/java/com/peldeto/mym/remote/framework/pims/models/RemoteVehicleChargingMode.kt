/*
 * Charging modes that Gson reads from lowercase JSON strings, each also carrying an uppercase
 * value string.
 */
package com.peldeto.mym.remote.framework.pims.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class RemoteVehicleChargingMode(val value: String) {
    @SerializedName("no")
    NO("NO"),

    @SerializedName("slow")
    SLOW("SLOW"),

    @SerializedName("quick")
    QUICK("QUICK") ,

    @SerializedName("unknown")
    UNKNOWN("UNKNOWN");

    companion object {
        /**
         * Matches the uppercase value exactly: from("SLOW") returns SLOW, while from("slow")
         * throws because first finds no match.
         */
        fun from(findValue: String): RemoteVehicleChargingMode = RemoteVehicleChargingMode.values().first { it.value == findValue }
    }
}
