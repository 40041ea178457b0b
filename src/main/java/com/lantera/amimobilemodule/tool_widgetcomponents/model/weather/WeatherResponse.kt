/*
 * Holds one weather reading decoded from JSON. Every property is nullable and defaults to null, so
 * a missing key still yields an object. Nested parts such as main, sys and wind are separate
 * types.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.model.weather

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * This annotation lets Moshi find WeatherResponseJsonAdapter for this class.
 */
@JsonClass(generateAdapter = true)
data class WeatherResponse(

    @Json(name = "dt")
    val dt: Int? = null,

    @Json(name = "coord")
    val coord: Coord? = null,

    @Json(name = "visibility")
    val visibility: Int? = null,

    @Json(name = "weather")
    val weather: List<WeatherItem?>? = null,

    @Json(name = "name")
    val name: String? = null,

    @Json(name = "cod")
    val cod: Int? = null,

    @Json(name = "main")
    val main: Main? = null,

    @Json(name = "clouds")
    val clouds: Clouds? = null,

    @Json(name = "id")
    val id: Int? = null,

    @Json(name = "sys")
    val sys: Sys? = null,

    @Json(name = "base")
    val base: String? = null,

    @Json(name = "wind")
    val wind: Wind? = null,

    @Json(name = "timezone")
    val timezone: Int? = null,
)
