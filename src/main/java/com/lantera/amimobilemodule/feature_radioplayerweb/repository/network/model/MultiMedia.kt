package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model

import com.squareup.moshi.JsonClass

/**
 * マルチメディアコンテンツ data class
 */
@JsonClass(generateAdapter = true)
data class MultiMedia(
    val url: String?,
    val language: String?,
    val mimeValue: String?,
    val width: Int?,
    val height: Int?
)
