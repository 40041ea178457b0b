/*
 * Decides whether the device is in drive mode from the location speed and the GPS status.
 * startRoutine launches the location and GPS handler routines in the caller's scope, and
 * isDriveModeFlow combines the latest value of each stream. The combined flow emits only after
 * both streams have produced a value.
 */
package com.lantera.amimobilemodule.tool_drive.repository.engine

import android.location.Location
import com.lantera.amimobilemodule.basics_common.commons.extensions.sec
import com.lantera.amimobilemodule.tool_drive.repository.engine.interfaces.IDriveModeEngine
import com.lantera.amimobilemodule.tool_drive.repository.handler.LocationDetectionHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.repository.handler.GpsStatusHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach
import org.koin.java.KoinJavaComponent.inject
import timber.log.Timber

class LocationDriveModeEngine : IDriveModeEngine {

    /**
     * Both handlers are resolved lazily through Koin on first access.
     */
    private val locationDetectionHandler: LocationDetectionHandler by inject(LocationDetectionHandler::class.java)
    private val gpsStatusHandler: GpsStatusHandler by inject(GpsStatusHandler::class.java)

    override fun getPermissionList(): List<String> {
        return LocationDetectionHandler.PERMISSIONS
    }

    override suspend fun startRoutine(scope: CoroutineScope) {
        // The Deferred results are discarded, so both routines run concurrently and startRoutine
        // returns without waiting for them.
        scope.async {
            locationDetectionHandler.startLocationDetectionRoutine(10.sec)
        }
        scope.async {
            gpsStatusHandler.startGpsStatusRoutine()
        }
    }

    override fun isDriveModeFlow(): Flow<Boolean> {
        // combine re-evaluates on every update from either source, and distinctUntilChanged keeps
        // repeated identical results from reaching collectors.
        return combine(
            locationDetectionHandler.locationFlow
                    .onEach {
                Timber.d(
                    "DriveMode :: location collected :: ${it.speed}"
                )
            },
            gpsStatusHandler.gpsStatusStateFlow
                .onEach {
                    Timber.d(
                        "DriveMode :: gps enabled :: $it"
                    )
                }
        ) { locationMetersPerSec, gpsEnabled ->
            // Drive mode when GPS is off, or when moving faster than 5 m/s
            if (!gpsEnabled) {
                true
            } else {
                // The comparison is strict, so a speed of 5.0 gives false and 5.1 gives true.
                locationMetersPerSec.speed > 5f
            }
        }.distinctUntilChanged()
    }

    /**
     * Returns the handler's location flow directly, without logging or the drive-mode rule.
     */
    fun _getRawFlow(): StateFlow<Location> {
        return locationDetectionHandler.locationFlow
    }
}
