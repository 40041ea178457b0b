package com.lantera.amimobilemodule.tool_widgetcomponents.repository

import android.location.Location
import com.lantera.amimobilemodule.basics_common.commons.common.InternalCoroutine
import com.lantera.amimobilemodule.basics_common.commons.extensions.min
import com.lantera.amimobilemodule.basics_common.commons.extensions.sec
import com.lantera.amimobilemodule.basics_common.commons.extensions.km
import com.lantera.amimobilemodule.basics_common.commons.extensions.orZero
import com.lantera.amimobilemodule.basics_common.commons.extensions.ifNull
import com.lantera.amimobilemodule.basics_common.commons.extensions.coroutine.notNull
import com.lantera.amimobilemodule.basics_common.commons.extensions.coroutine.retry
import com.lantera.amimobilemodule.basics_common.commons.extensions.coroutine.throttleFirst
import com.lantera.amimobilemodule.basics_common.commons.extensions.coroutine.tickerFlow
import com.lantera.amimobilemodule.tool_widgetcomponents.BuildConfig
import com.lantera.amimobilemodule.tool_widgetcomponents.common.result.InternalResult
import com.lantera.amimobilemodule.tool_widgetcomponents.model.weather.WeatherData
import com.lantera.amimobilemodule.tool_widgetcomponents.model.weather.WeatherResponse
import com.lantera.amimobilemodule.tool_widgetcomponents.persistence.UiComponentPreferences
import com.lantera.amimobilemodule.tool_widgetcomponents.repository.handler.AppStateHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.repository.location.LocationRepository
import com.lantera.amimobilemodule.tool_widgetcomponents.repository.network.WeatherNetworkProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import org.koin.java.KoinJavaComponent.inject
import timber.log.Timber

class WeatherDataRepository {

    private val provider: WeatherNetworkProvider = WeatherNetworkProvider()
    private val appStateHandler: AppStateHandler by inject(AppStateHandler::class.java)
    private val locationRepository: LocationRepository by inject(LocationRepository::class.java)
    private val uiComponentPreferences: UiComponentPreferences by inject(UiComponentPreferences::class.java)

    companion object {
        /**
         * Remote weather service request period to fetch local weather data
         */
        private val WEATHER_UPDATE_PERIOD: Long = BuildConfig.WEATHER_UPDATE_PERIOD
    }

    /**
     * Weather data exposed on the weather data repository to the app.
     *
     * Produces updates to the inner [weatherDataFlow] when the weather has changed.
     *
     * Note: The flow never emits null [weatherDataFlow.value] which is only valid at class initialization.
     */
    fun getWeatherDataFlow(): Flow<WeatherData> {
        // The routine is started only while no job is held, so several consumers share one
        // routine. The reset in onCompletion lets a later call start it again.
        routineJob.ifNull {
            initWeatherRoutine()
        }

        // The StateFlow starts as null, so the null filter keeps consumers from seeing that
        // initial value. New collectors get the latest stored weather first.
        return weatherDataFlow.notNull()
    }

    /**
     * Flow state holder for weather data.
     */
    private val weatherDataFlow: MutableStateFlow<WeatherData?> = MutableStateFlow(null)

    /**
     * Reference to the job that iterates with the location flow and queries the weather provider
     * once in the WEATHER_UPDATE_PERIOD frequency to get weather information.
     *
     * It is a reference to avoid multiple jobs initialization from multiple consumers.
     */
    private var routineJob: Job? = null

    /**
     * Weather routine initialization that combines a ticker flow in the weather update period frequency
     * with the app foreground state, the location flow and the weather enabled preference, and
     * performs a remote weather request for the current location.
     *
     * It'll iterate with the location flow only if the app is in foreground and weather is enabled.
     *
     * The result from the remote request is mapped to a [InternalResult] and if success stores the data locally
     * otherwise the inner data will be kept and throws exceptions as log only.
     */
    private fun initWeatherRoutine() {
        routineJob = InternalCoroutine.applicationScope.launch(Dispatchers.Default) {
            // combine waits until every source has emitted once, then emits again on any change.
            // Each tick therefore re-emits with the latest foreground state, location and
            // preference, and the throttle limits how often requests go out.
            combine(
                tickerFlow(WEATHER_UPDATE_PERIOD),
                appStateHandler.isAppForegroundFlow,
                locationRepository.getLocationFlow(10.min, 10.km),
                uiComponentPreferences.weatherFlow
            ) { _, isForeground, location, isEnabled ->

                Timber.d("weather :: isForeground && location ==> isForeground=$isForeground - location=$location")
                WeatherRoutineBundle(isEnabled, isForeground, location)
            }
                .filter { it.isEnabled && it.isForeground }
                .throttleFirst(WEATHER_UPDATE_PERIOD)
                .map { bundle ->
                    Timber.d("weather :: exec remote call")

                    // ensure IO context for request
                    withContext(Dispatchers.IO) {
                        // Whatever the retried call ends with reaches collect as a result holding
                        // either a value or an error.
                        InternalResult.fromSuspend {
                            retry(5, 3.sec, 60.sec) {
                                // The coordinates come from the newest location in the bundle at
                                // the time of the tick.
                                performRetrieveWeatherDataInfo(bundle.location.latitude, bundle.location.longitude)
                            }
                        }
                    }
                }.onCompletion {
                    // The reference is cleared on completion, failure or cancellation, so the null
                    // check above can start a fresh routine.
                    routineJob = null
                }.collect { result ->

                    Timber.d("weather :: response :: $result")

                    // A null value (no body or no icon) or an error leaves the previously stored
                    // weather untouched. Only real data overwrites it.
                    result.value?.let {

                        // ensure Main context to store weather data
                        withContext(Dispatchers.Main) {
                            // StateFlow drops a value equal to the current one, so collectors are
                            // notified only when the weather changes.
                            weatherDataFlow.value = it
                        }

                    } ?: result.error?.let {
                        Timber.d(it.throwable)
                    }
                }
        }
    }

    /**
     * Data bundle to work with on [initWeatherRoutine] routine.
     *
     * @see [initWeatherRoutine]
     */
    private data class WeatherRoutineBundle(val isEnabled: Boolean, val isForeground: Boolean, val location: Location)

    /**
     * Performs the getWeatherInfo api call to backend for the provided coordinates.
     *
     * @return [WeatherData] with success result, or null when the response has no body or no weather icon.
     * @throws Exception when network or any internal service check fail.
     */
    private suspend fun performRetrieveWeatherDataInfo(latitude: Double, longitude: Double): WeatherData? {

        /**
         * A response without a body yields null, which the routine treats as no update.
         */
        val response: WeatherResponse = provider.getWeatherInfo(latitude, longitude).body()

            ?: return null

        /**
         * Missing text fields fall back to empty strings and a missing temperature to zero. A
         * missing icon is the only gap that discards the whole result.
         */
        return WeatherData(
            weatherMain = response.weather?.getOrNull(0)?.main ?: "",
            country = response.sys?.country ?: "",
            weatherDesc = response.weather?.getOrNull(0)?.description ?: "",
            currentTemp = response.main?.temp.orZero(),
            timestamp = response.dt.toString(),
            icon = response.weather?.getOrNull(0)?.icon
                ?: return null,
        )
    }
}
