package com.lantera.amimobilemodule.view.home.modelview

/**
 * Holds a weather entry's label, iconRedId integer and Celsius text.
 */
data class WeatherInfoModelView(
    val label: String,
    val iconRedId: Int,
    val celsiusLabel: String
)
