/*
 * Charging session states that Gson reads from lowercase JSON strings, such as "inprogress"
 * becoming INPROGRESS.
 */
package com.peldeto.mym.remote.framework.pims.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep preserves the constant names that Gson maps by reflection.
 */
@Keep
enum class RemoteVehicleChargingState{
    @SerializedName("disconnected")
    DISCONNECTED,
    @SerializedName("inprogress")
    INPROGRESS,
    @SerializedName("failure")
    FAILURE,
    @SerializedName("stopped")
    STOPPED,
    @SerializedName("finished")
    FINISHED,
    @SerializedName("unknown")
    UNKNOWN
}
