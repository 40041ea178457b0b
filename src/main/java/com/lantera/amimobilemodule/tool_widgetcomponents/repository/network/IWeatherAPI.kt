package com.lantera.amimobilemodule.tool_widgetcomponents.repository.network

import com.lantera.amimobilemodule.tool_widgetcomponents.model.weather.WeatherResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Current weather at a position; the address comes from the configuration ("weather").
 */
interface IWeatherAPI {
    @GET
    suspend fun getWeatherInfo(
        @Url url: String,
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("appid") apikey: String,
        @Query("units") units: String
    ): Response<WeatherResponse>
}
