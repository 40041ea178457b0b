/*
 * Holds the temperature read from the weather response's main block.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.model.weather

import com.squareup.moshi.Json

data class Main(

    @Json(name = "temp")
    val temp: Double? = null,
)
