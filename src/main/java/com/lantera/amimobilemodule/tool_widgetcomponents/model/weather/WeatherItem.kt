/*
 * Describes one entry of the weather list; every key is optional and null when it is absent.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.model.weather

import com.squareup.moshi.Json

data class WeatherItem(

    @Json(name = "icon")
    val icon: String? = null,

    @Json(name = "description")
    val description: String? = null,

    @Json(name = "main")
    val main: String? = null,

    @Json(name = "id")
    val id: Int? = null,
)
