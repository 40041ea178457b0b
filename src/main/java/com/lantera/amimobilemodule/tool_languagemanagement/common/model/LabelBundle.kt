/*
 * Top-level bundle holding an optional Data table and a version that defaults to -1 when not
 * supplied.
 */
package com.lantera.amimobilemodule.tool_languagemanagement.common.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LabelBundle(
    @Json(name = "data")
    var data: Data? = null,
    @Json(name = "version")
    var version: Int? = -1
)
