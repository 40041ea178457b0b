/*
 * Holds the localization table read from the JSON key "default" as a map of string keys to inner
 * string maps.
 */
package com.lantera.amimobilemodule.tool_languagemanagement.common.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Data(
    @Json(name = "default")
    var language2KeyValueMap: Map<String, Map<String, String>>?
)
