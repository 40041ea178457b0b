/*
 * Holds a name, status and order that Gson reads from the matching JSON fields.
 */
package com.base.framework.datasources.impl.pims.models

import com.google.gson.annotations.SerializedName

/**
 * All three fields are nullable and default to null.
 */
data class MediumCarKey(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("order")
    val order: Int? = null
)
