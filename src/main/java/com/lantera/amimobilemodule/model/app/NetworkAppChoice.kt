package com.lantera.amimobilemodule.model.app

import com.squareup.moshi.JsonClass

/**
 * AppChoice object from the app list request
 */
@JsonClass(generateAdapter = true)
data class NetworkAppChoice(
    val navigation: List<NetworkApp>,
    val music: List<NetworkApp>
)
