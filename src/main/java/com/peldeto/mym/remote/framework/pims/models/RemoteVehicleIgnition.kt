/*
 * Ignition states have no SerializedName, so Gson matches the uppercase constant names, which
 * equal each value string.
 */
package com.peldeto.mym.remote.framework.pims.models

import androidx.annotation.Keep

@Keep
enum class RemoteVehicleIgnition (val value: String) {
    STOP("STOP"),
    START_UP("START_UP"),
    START("START"),
    FREE("FREE"),
    UNKNOWN("UNKNOWN");

    companion object {

        /**
         * Looks up by value exactly and case-sensitively, and a string with no match makes first
         * throw NoSuchElementException.
         */
        fun from(findValue: String): RemoteVehicleIgnition = RemoteVehicleIgnition.values().first { it.value == findValue }

    }
}
