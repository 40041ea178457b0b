/*
 * Holds a nullable stream URL and MIME value; Moshi serialises it through StreamSourceJsonAdapter.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StreamSource(val url: String?, val mimeValue: String?)
