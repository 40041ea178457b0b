/*
 * Holds one bearer object decoded by Moshi. Every field is nullable, so a key missing from the
 * JSON becomes null.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Bearer(

    @Json(name = "id")
    val id: String?,

    @Json(name = "cost")
    val cost: Int?,

    @Json(name = "mimeValue")
    val mimeValue: String?
)
