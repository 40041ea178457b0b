/*
 * Holds a stream's target bit rate, which stays null when the JSON leaves it out.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BitRate(

    @Json(name = "target")
    val target: Int?
)
