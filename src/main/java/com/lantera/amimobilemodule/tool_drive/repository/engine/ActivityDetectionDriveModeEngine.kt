/*
 * Decides drive mode from activity recognition data supplied by an injected
 * ActivityDetectionHandler. startRoutine starts the handler's detection routine in the caller's
 * scope with a one-second argument. isDriveModeFlow turns the handler's detected-activity and
 * transition flows into one Boolean stream. The two mapped flows are merged, so each emission from
 * either source yields its own true or false, and the latest value may come from either source.
 */
package com.lantera.amimobilemodule.tool_drive.repository.engine

import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.DetectedActivity
import com.lantera.amimobilemodule.basics_common.commons.extensions.sec
import com.lantera.amimobilemodule.tool_drive.repository.engine.interfaces.IDriveModeEngine
import com.lantera.amimobilemodule.tool_drive.repository.handler.ActivityDetectionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import org.koin.java.KoinJavaComponent.inject

class ActivityDetectionDriveModeEngine: IDriveModeEngine {

    /* ---------- Injections ---------- */

    private val activityDetectionHandler: ActivityDetectionHandler by inject(ActivityDetectionHandler::class.java)

    /* ---------- Inherited ---------- */

    override fun getPermissionList() = ActivityDetectionHandler.PERMISSIONS

    override suspend fun startRoutine(scope: CoroutineScope) {
        // The Deferred is not awaited, so startRoutine returns without waiting for the routine to
        // finish.
        scope.async {
            activityDetectionHandler.startActivityDetectionRoutine(1.sec)
        }
    }

    override fun isDriveModeFlow(): Flow<Boolean> {
        val rawDetectedActivityFlow = activityDetectionHandler.getDetectedActivityFlow()
        val rawTransitionActivityFlow = activityDetectionHandler.getActivityTransitionFlow()

        // Driving when in a vehicle with enough confidence, or on entering a vehicle
        return merge(
            rawDetectedActivityFlow.map {
                // Confidence must be above 30, so a reading of exactly 30 maps to false.
                it.type == DetectedActivity.IN_VEHICLE && it.confidence > 30
            },
            rawTransitionActivityFlow.map {
                // An exit transition, or a transition for any other activity, maps to false, so
                // leaving a vehicle turns drive mode off.
                it.activityType == DetectedActivity.IN_VEHICLE &&
                    it.transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER
            }
        )
    }

    @Suppress("Unused")
    fun _getRawFlow(): MutableStateFlow<DetectedActivity> = activityDetectionHandler.getDetectedActivityFlow()

    /* ---------- Private ---------- */

    private fun getActivitiesTransitionList() = mutableListOf<ActivityTransition>().apply {

        // Holds the vehicle enter and exit transitions, in that order, and returns them as a
        // read-only list.
        add(ActivityTransition.Builder()
            .setActivityType(DetectedActivity.IN_VEHICLE)
            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
            .build())

        add(ActivityTransition.Builder()
            .setActivityType(DetectedActivity.IN_VEHICLE)
            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
            .build())

    }.toList()


}
