/*
 * Turns repository weather data and the current label bundle into one display model exposed as
 * LiveData. The two flows are combined, so a new model is produced whenever either source emits,
 * but only after each has emitted once. The icon code from the weather data has its last character
 * removed, and the remainder selects both a localized label key and a drawable.
 */
package com.lantera.amimobilemodule.viewmodel.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_languagemanagement.common.getLabel
import com.lantera.amimobilemodule.tool_languagemanagement.common.model.LabelBundle
import com.lantera.amimobilemodule.tool_widgetcomponents.R
import com.lantera.amimobilemodule.tool_widgetcomponents.model.weather.WeatherData
import com.lantera.amimobilemodule.tool_widgetcomponents.model.weather.celsiusString
import com.lantera.amimobilemodule.tool_widgetcomponents.repository.WeatherDataRepository
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseViewModel
import com.lantera.amimobilemodule.view.home.modelview.WeatherInfoModelView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import org.koin.java.KoinJavaComponent.inject

class WeatherViewModel : ABaseViewModel() {
    /**
     * Koin resolves the repository lazily, on first access rather than at construction.
     */
    private val weatherDataRepository: WeatherDataRepository by inject(WeatherDataRepository::class.java)

    /**
     * A custom getter builds a new combined flow on every read, so it is read only once, through
     * the lazy LiveData below.
     */
    private val weatherInfoFlow: Flow<WeatherInfoModelView>
        get() = combine(
            weatherDataRepository.getWeatherDataFlow(),
            LabelManager.getLabelBundleFlow()
        ) { weatherData: WeatherData, labelBundle: LabelBundle ->
            val weatherId = weatherData.icon.dropLast(1)
            WeatherInfoModelView(
                labelBundle.getLabel(getWeatherLabelKey(weatherId)),
                getWeatherIcon(weatherId),
                weatherData.celsiusString,
            )
        }

    /**
     * Lazy init keeps one LiveData per view model; asLiveData collects the flow only while
     * observers are active.
     */
    val weatherLiveData: LiveData<WeatherInfoModelView> by lazy {
        weatherInfoFlow.asLiveData()
    }

    /**
     * Unknown ids fall back to the same drawable as "01", so a model is produced for any code.
     */
    private fun getWeatherIcon(id: String) = when (id) {
        "01" -> R.drawable.ic__812_weather_day_clear_solid
        "02" -> R.drawable.ic__816_weather_day_cloudy_solid
        "03" -> R.drawable.ic__903_cloudy_solid
        "04" -> R.drawable.ic__906_mostly_cloudy_solid
        "09" -> R.drawable.ic__828_weather_rain_solid
        "10" -> R.drawable.ic__542_weather_solid
        "11" -> R.drawable.ic__824_weather_light_thunder_solid
        "13" -> R.drawable.ic__310_h_70_snow_solid
        "50" -> R.drawable.ic__818_weather_fog_solid
        else -> R.drawable.ic__812_weather_day_clear_solid
    }

    /**
     * Uses the same ids and fallback as the icon lookup, keeping label and icon paired for
     * unrecognized codes.
     */
    private fun getWeatherLabelKey(id: String) = when (id)  {
        "01" -> "HP_04"
        "02" -> "HP_05"
        "03" -> "HP_06"
        "04" -> "HP_07"
        "09" -> "HP_09"
        "10" -> "HP_08"
        "11" -> "HP_10"
        "13" -> "HP_11"
        "50" -> "HP_12"
        else -> "HP_04"
    }
}
