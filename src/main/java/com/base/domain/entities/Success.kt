/*
 * Gson maps the JSON key "gtc" to a nullable Gtc value.
 */
package com.base.domain.entities

import com.google.gson.annotations.SerializedName

data class Success(
    @SerializedName("gtc")
    val gtc: Gtc?
)
