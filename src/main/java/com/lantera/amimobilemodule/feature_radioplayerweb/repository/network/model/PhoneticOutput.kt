/*
 * Holds four nullable fields that PhoneticOutputJsonAdapter reads from and writes to JSON.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PhoneticOutput (
    val id: String?,
    val type: String?,
    val value: String?,
    val exclude: List<String>?

)
