/*
 * Turns Play Services activity-recognition codes into readable names, so they can be logged or
 * compared as text. Any code without a branch here comes out as "UNKNOWN".
 */
package com.lantera.amimobilemodule.tool_drive.repository.extensions

import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.DetectedActivity

/**
 * Reads the type of a single detected activity. A type with no branch here, such as UNKNOWN or one
 * with no case, also yields "UNKNOWN".
 */
fun DetectedActivity.toActivityString() : String = when (type) {
    DetectedActivity.IN_VEHICLE -> "IN_VEHICLE" // 0
    DetectedActivity.ON_BICYCLE -> "ON_BICYCLE" // 1
    DetectedActivity.ON_FOOT -> "ON_FOOT" // 2
    DetectedActivity.STILL -> "STILL" // 3
    DetectedActivity.TILTING -> "TILTING" // 5
    DetectedActivity.WALKING -> "WALKING" // 7
    DetectedActivity.RUNNING -> "RUNNING" // 8
    else -> "UNKNOWN"
}

/**
 * Repeats the mapping above but reads the event's activityType, so a new type has to be added to
 * both functions.
 */
fun ActivityTransitionEvent.toActivityString(): String = when (activityType) {
    DetectedActivity.IN_VEHICLE -> "IN_VEHICLE" // 0
    DetectedActivity.ON_BICYCLE -> "ON_BICYCLE" // 1
    DetectedActivity.ON_FOOT -> "ON_FOOT" // 2
    DetectedActivity.STILL -> "STILL" // 3
    DetectedActivity.TILTING -> "TILTING" // 5
    DetectedActivity.WALKING -> "WALKING" // 7
    DetectedActivity.RUNNING -> "RUNNING" // 8
    else -> "UNKNOWN"
}

/**
 * Names whether the event marks entering or leaving the activity.
 */
fun ActivityTransitionEvent.toTransitionType(): String = when (transitionType) {
    ActivityTransition.ACTIVITY_TRANSITION_ENTER -> "ENTER" // 0
    ActivityTransition.ACTIVITY_TRANSITION_EXIT -> "EXIT" // 1
    else -> "UNKNOWN"
}
