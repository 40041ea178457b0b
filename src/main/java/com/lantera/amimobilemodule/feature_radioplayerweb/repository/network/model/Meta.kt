package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model

import com.squareup.moshi.JsonClass

/**
 * メタ情報 data class
 */
@JsonClass(generateAdapter = true)
data class Meta(
    val paginated: Boolean?,
    val nesting: Boolean?,
    val dataType: String,
    val count: Int?,
    val fromCache: Boolean?,
    val cacheExpiresAt: Long?
)
