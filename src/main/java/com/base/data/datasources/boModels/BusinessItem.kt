package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

/** One business line of an Apv dealer. */
data class BusinessItem(
    @SerializedName("code") val code: String? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("type") val type: String? = null
)
