package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model

import com.squareup.moshi.JsonClass

/**
 * 音声入力ワード data class
 */
@JsonClass(generateAdapter = true)
data class PhoneticInput(
    val id: String?,
    val type: String?,
    val value: String?,
    val exclude: List<String>?
)
