package com.peldeto.mym.remote.framework.pims.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * How a preconditioning schedule of the PIMS vehicle status repeats (the PIMS program's "none",
 * "daily" and "weekly").
 */
@Keep
enum class Recurrence {
    @SerializedName("none")
    NONE,
    @SerializedName("daily")
    DAILY,
    @SerializedName("weekly")
    WEEKLY,
    @SerializedName("unknown")
    UNKNOWN
}
