/*
 * Holds the country read from the weather response's sys block.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.model.weather

import com.squareup.moshi.Json

data class Sys(

    @Json(name = "country")
    val country: String? = null,
)
