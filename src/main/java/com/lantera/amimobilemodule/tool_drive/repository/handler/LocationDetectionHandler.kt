/*
 * Tracks the device location only while the app is in the foreground and publishes each fix
 * through a state flow. startLocationDetectionRoutine switches between the repository's location
 * stream and an empty flow as the foreground state changes. It sets a missing speed to zero and
 * pushes the results into detectedLocationFlow, which locationFlow exposes read-only. Until the
 * routine runs and a fix arrives, observers see the location built by createInvalidLocation.
 */
package com.lantera.amimobilemodule.tool_drive.repository.handler

import android.Manifest
import android.annotation.SuppressLint
import android.location.Location
import com.lantera.amimobilemodule.tool_widgetcomponents.repository.handler.AppStateHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.repository.location.LocationRepository
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.onEach
import org.koin.java.KoinJavaComponent.inject
import timber.log.Timber

class LocationDetectionHandler {
    companion object {
        /**
         * The routine suppresses the MissingPermission lint and does not check these itself, so
         * callers must hold them before starting it.
         */
        val PERMISSIONS: List<String> = listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    private val appStateHandler by inject<AppStateHandler>(AppStateHandler::class.java)

    private val locationRepository by inject<LocationRepository>(LocationRepository::class.java)

    private val detectedLocationFlow: MutableStateFlow<Location> =
        MutableStateFlow(createInvalidLocation())

    @SuppressLint("MissingPermission")
    @OptIn(ExperimentalCoroutinesApi::class)
    suspend fun startLocationDetectionRoutine(period: Long) {
        // Suspends for as long as the foreground flow stays active. flatMapLatest cancels the
        // running location stream whenever the foreground value changes, so going to the
        // background stops updates and returning starts a fresh subscription.
        this.appStateHandler.isAppForegroundFlow
            .flatMapLatest { foreground ->
                if (foreground) {
                    locationRepository.getLocationFlow(period, 0.0f, true)
                        .onEach { location ->
                            if (!location.hasSpeed()) {
                                // Fixes without a speed get 0 so that consumers never read an
                                // unset speed.
                                location.speed = 0.0f
                            }
                        }.catch { e ->
                            Timber.d("LocationDetectionHandler error :: ${e.message}")
                            // After an error the inner stream ends with the invalid location, and
                            // no more fixes come until the foreground value changes again.
                            emit(createInvalidLocation())
                        }
                } else {
                    // Emits nothing, so locationFlow keeps the last fix while the app is in the
                    // background.
                    emptyFlow()
                }
            }.distinctUntilChanged()
            .collect { location: Location ->
                Timber.d("LocationDetectionHandler emit :: $location")
                // tryEmit on a MutableStateFlow always succeeds and overwrites the current value.
                detectedLocationFlow.tryEmit(location)
            }
    }

    val locationFlow: StateFlow<Location> = detectedLocationFlow

    /**
     * Create a [Location] intance set as invalid.
     * @return invalid [Location]
     */
    private fun createInvalidLocation(): Location {
        return Location("__test__")
    }
}
