/*
 * Gson model for a code, label and opening-hours string, each null when its key is absent.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class ServicesItem(
    @SerializedName("code") val code: String? = null,
    @SerializedName("opening_hours") val openingHours: String? = null,
    @SerializedName("label") val label: String? = null,
)
