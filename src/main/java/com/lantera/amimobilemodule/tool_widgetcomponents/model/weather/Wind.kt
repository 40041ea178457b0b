/*
 * Holds wind direction and speed, each null when its key is absent.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.model.weather

import com.squareup.moshi.Json

data class Wind(

    @Json(name = "deg")
    val deg: Int? = null,

    @Json(name = "speed")
    val speed: Double? = null,
)
