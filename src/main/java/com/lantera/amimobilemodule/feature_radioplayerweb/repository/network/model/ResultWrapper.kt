/*
 * Pairs one Meta with a list of items of type T.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResultWrapper<T> (
    val meta: Meta,
    val data: List<T>

)
