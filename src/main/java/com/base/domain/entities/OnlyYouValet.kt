/*
 * Holds valet text and image, plus a URL that Gson reads from the cgu_url key, all defaulting to
 * empty.
 */
package com.base.domain.entities

import com.google.gson.annotations.SerializedName

data class OnlyYouValet(
    val description : String? = "",
    val image: String? = "",
    val title: String? = "",
    @SerializedName(value ="cgu_url")
    val cguUrl: String? = ""
)
