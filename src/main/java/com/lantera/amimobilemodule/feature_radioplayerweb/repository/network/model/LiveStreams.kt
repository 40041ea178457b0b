/*
 * Pairs a stream source with its bit rate, and either part may be absent in the JSON.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveStreams(

    @Json(name = "streamSource")
    val streamSource: StreamSource?,

    @Json(name = "bitRate")
    val bitRate: BitRate?
)
