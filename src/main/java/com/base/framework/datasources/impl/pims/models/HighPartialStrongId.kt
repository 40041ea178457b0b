package com.base.framework.datasources.impl.pims.models

import com.google.gson.annotations.SerializedName

/**
 * One activation step of the PIMS steps status, as its neighbours TrustedPhone and MediumCarKey:
 * a key missing from the JSON leaves its field null.
 */
data class HighPartialStrongId(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("order")
    val order: Int? = null
)
