/*
 * Names where a trip came from; Gson reads and writes each constant as its SerializedName string,
 * so ALTRAN appears as "Altran".
 */
package com.obreno.mmx.tripndrive.data.entities

import com.google.gson.annotations.SerializedName

enum class TDTripSource {
    @SerializedName("BTA")
    BTA,
    @SerializedName("Altran")
    ALTRAN,
    @SerializedName("CEA")
    CEA,
    @SerializedName("Merged")
    MERGED,
    @SerializedName("Unknown")
    UNKNOWN
}
