/*
 * Holds a map from string keys to AppChoice, stored in JSON under "default".
 */
package com.lantera.amimobilemodule.model.app

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppBundle(@Json(name = "default") val language2KeyValueMap: Map<String, AppChoice>)
