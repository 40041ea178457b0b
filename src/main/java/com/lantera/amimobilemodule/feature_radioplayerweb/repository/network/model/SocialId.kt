/*
 * Holds a nullable type and uid that SocialIdJsonAdapter reads and writes.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SocialId(
    val type: String?,
    val uid: String?
)
