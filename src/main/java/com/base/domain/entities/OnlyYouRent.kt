/*
 * Holds rental text and image, plus an f2m URL and a loyalty id that Gson reads from snake_case
 * keys.
 */
package com.base.domain.entities

import com.google.gson.annotations.SerializedName

data class OnlyYouRent(
    val description : String? = "",
    @SerializedName(value ="f2m_url")
    val f2mUrl: String? = "",
    @SerializedName(value ="loyalty_id")
    val loyaltyId: String? = "",
    val title: String? = "",
    val image: String? = ""
)
