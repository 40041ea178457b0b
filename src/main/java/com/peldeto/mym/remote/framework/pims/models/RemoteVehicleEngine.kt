/*
 * Engine types read from JSON, where "thermal" maps to ICE and UNKNOWN, having no SerializedName,
 * matches only the literal "UNKNOWN".
 */
package com.peldeto.mym.remote.framework.pims.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class RemoteVehicleEngine{
    @SerializedName("bev")
    BEV,
    @SerializedName("phev")
    PHEV,
    @SerializedName("thermal")
    ICE,
    UNKNOWN
}
