/*
 * Holds one trusted phone entry as Gson reads it from JSON; any key missing from the payload
 * leaves its field null.
 */
package com.base.framework.datasources.impl.pims.models

import com.google.gson.annotations.SerializedName

data class TrustedPhone(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("order")
    val order: Int? = null
)
