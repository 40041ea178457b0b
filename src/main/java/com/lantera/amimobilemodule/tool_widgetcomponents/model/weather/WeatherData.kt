package com.lantera.amimobilemodule.tool_widgetcomponents.model.weather

import kotlin.math.roundToInt

/**
 * The weather shown by the home screen, taken from one weather response.
 */
data class WeatherData(
    val weatherMain: String,
    val country: String,
    val weatherDesc: String,
    val currentTemp: Double,
    val timestamp: String,
    val icon: String,
)

/**
 * The current temperature rounded to whole degrees Celsius, e.g. "21°C".
 */
val WeatherData.celsiusString: String
    get() = "${currentTemp.roundToInt()}°C"
