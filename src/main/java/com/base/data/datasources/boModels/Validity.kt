/*
 * Holds a start and end pair read as nullable integers.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class Validity(
    @SerializedName("start") val start: Int? = null,
    @SerializedName("end") val end: Int? = null
)
