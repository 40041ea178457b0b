/*
 * Preconditioning statuses that Gson reads from lowercase JSON strings, for example "enabled" to
 * ENABLED and "failure" to FAILURE.
 */
package com.peldeto.mym.remote.framework.pims.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class RemoteVehiclePrecondStatus {
    @SerializedName("disabled")
    DISABLED,
    @SerializedName("enabled")
    ENABLED,
    @SerializedName("finished")
    FINISHED,
    @SerializedName("failure")
    FAILURE,
    @SerializedName("unknown")
    UNKNOWN
}
