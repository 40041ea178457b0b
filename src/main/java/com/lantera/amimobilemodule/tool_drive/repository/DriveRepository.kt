/*
 * Decides drive mode by combining the boolean flows of a list of engines, which currently holds
 * only a location engine. Asking for the flow first starts a shared background routine, which
 * hands each engine the same coroutine scope. When the routine's job completes, its reference is
 * cleared so a later call can launch it again. Permissions are gathered from every engine in the
 * list.
 */
package com.lantera.amimobilemodule.tool_drive.repository

import android.location.Location
import com.google.android.gms.location.DetectedActivity
import com.lantera.amimobilemodule.basics_common.commons.extensions.ifNull
import com.lantera.amimobilemodule.basics_common.commons.extensions.safe
import com.lantera.amimobilemodule.tool_drive.repository.engine.ActivityDetectionDriveModeEngine
import com.lantera.amimobilemodule.tool_drive.repository.engine.LocationDriveModeEngine
import com.lantera.amimobilemodule.tool_drive.repository.engine.interfaces.IDriveModeEngine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import timber.log.Timber

internal class DriveRepository {

    private var routineJob: Job? = null

    /**
     * Built on first use, and shared by the permission, flow and routine code.
     */
    private val engineList: List<IDriveModeEngine> by lazy {
        listOf(
            LocationDriveModeEngine(),
        )
    }

    fun getPermissionList(): List<String> = engineList.map { engine ->
        engine.getPermissionList()
    }.flatten()

    fun startRoutine() {
        routineJob.ifNull {
            initDriveModeRoutine()
        }
    }

    fun isDriveModeFlow(): Flow<Boolean> {
        startRoutine()
        // With a single engine, the combined value simply follows that engine's flow.
        return engineList.map { engine ->
            engine.isDriveModeFlow()
        }.toTypedArray().let {
            // Drive mode only while every engine reports it
            combine(*it) { segmentValues -> segmentValues.all { it } }.distinctUntilChanged()
        }
    }

    /**
     * Takes only the first combined value; firstOrNull yields null if the flow completes without
     * one, and the result then passes through safe().
     */
    suspend fun isDriveMode(): Boolean = isDriveModeFlow().firstOrNull().safe()

    fun _getDetectedActivityFlow(): MutableStateFlow<DetectedActivity>? {
        // Returns null when no engine of this type is in the list.
        val engine =
            engineList.filterIsInstance<ActivityDetectionDriveModeEngine>().firstOrNull()
        return engine?._getRawFlow()
    }

    fun _getLocationFlow(): StateFlow<Location>? {
        val engine =
            engineList.filterIsInstance<LocationDriveModeEngine>().firstOrNull()
        return engine?._getRawFlow()
    }

    private fun initDriveModeRoutine() {
        routineJob = GlobalScope.launch(Dispatchers.Default) {
            // Each engine receives the launched coroutine's scope, so work it starts there belongs
            // to routineJob.
            engineList.forEach { it.startRoutine(this) }
        }.apply {
            invokeOnCompletion {
                Timber.d("DriveRepository is completed")
                // Resetting the field lets the next startRoutine call launch a new routine after
                // completion or cancellation.
                routineJob = null
            }
        }
    }
}
