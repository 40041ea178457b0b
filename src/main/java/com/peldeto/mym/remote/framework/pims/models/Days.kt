package com.peldeto.mym.remote.framework.pims.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A day of a preconditioning schedule as the PIMS vehicle status gives it ("mon" ... "sun"; the
 * same short names as the PIMS program occurrences). Gson leaves a name it does not know null.
 */
@Keep
enum class Days {
    @SerializedName("mon")
    MONDAY,
    @SerializedName("tue")
    TUESDAY,
    @SerializedName("wed")
    WEDNESDAY,
    @SerializedName("thu")
    THURSDAY,
    @SerializedName("fri")
    FRIDAY,
    @SerializedName("sat")
    SATURDAY,
    @SerializedName("sun")
    SUNDAY,
    @SerializedName("unknown")
    UNKNOWN
}
