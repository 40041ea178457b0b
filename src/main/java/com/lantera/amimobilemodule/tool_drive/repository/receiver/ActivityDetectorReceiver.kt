/*
 * Receives activity-recognition broadcasts from Google Play services and republishes them as
 * flows. onReceive checks each incoming intent for both transition results and recognition
 * results. It logs them, pushes every transition event into activityTransitionFlow and pushes the
 * most probable activity into detectedActivityFlow. getPendingIntent builds the broadcast
 * PendingIntent for ACTION_PROCESS_ACTIVITY_TRANSITIONS, limited to this app's package.
 */
package com.lantera.amimobilemodule.tool_drive.repository.receiver

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.DetectedActivity
import com.lantera.amimobilemodule.basics_common.commons.common.MutableStateNoDefaultFlow
import com.lantera.amimobilemodule.tool_drive.repository.extensions.toActivityString
import com.lantera.amimobilemodule.tool_drive.repository.extensions.toTransitionType
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ActivityDetectorReceiver : BroadcastReceiver() {

    /**
     * Holds the latest most probable activity. It starts as STILL with the given confidence value
     * until the first recognition result arrives.
     */
    val detectedActivityFlow: MutableStateFlow<DetectedActivity> =
        MutableStateFlow(DetectedActivity(DetectedActivity.STILL, -99))

    val activityTransitionFlow: MutableSharedFlow<ActivityTransitionEvent> =
        MutableStateNoDefaultFlow()

    override fun onReceive(context: Context, intent: Intent) {
        // extractResult yields null when the intent carries no such result. Both result kinds are
        // checked independently, so one intent can feed both flows.
        ActivityTransitionResult.extractResult(intent)?.let { result ->
            for (event in result.transitionEvents) {
                var info =
                    "Transition: " + event.toActivityString() + " (" + event.toTransitionType() + ") " + SimpleDateFormat(
                        "HH:mm:ss",
                        Locale.ITALY
                    ).format(Date())
                Timber.d(info)
                // Events in a batch are emitted in order, one per tryEmit call.
                activityTransitionFlow.tryEmit(event)
            }
        }
        val result = ActivityRecognitionResult.extractResult(intent)
        if (result != null) {
            // Only the highest-confidence activity is kept, and the other candidates in the result
            // are dropped.
            val mostProbableActivity = result.mostProbableActivity
            val info =
                "Probable activity: " + mostProbableActivity.toActivityString() + " (" + mostProbableActivity.confidence + ") " + SimpleDateFormat(
                    "HH:mm:ss",
                    Locale.ITALY
                ).format(Date())
            Timber.d(info)
            detectedActivityFlow.tryEmit(mostProbableActivity)
        }
    }

    companion object {
        /**
         * A fixed request code makes every call refer to the same PendingIntent, so
         * FLAG_UPDATE_CURRENT updates it instead of creating another.
         */
        private const val REQUEST_CODE: Int = 90007

        const val ACTION_PROCESS_ACTIVITY_TRANSITIONS: String =
            "com.lantera.amimobilemodule.ACTION_PROCESS_ACTIVITY_TRANSITIONS"

        fun getPendingIntent(context: Context): PendingIntent {
            // FLAG_MUTABLE lets the sender fill in the result extras that onReceive extracts.
            return PendingIntent.getBroadcast(
                context,
                REQUEST_CODE,
                Intent(ACTION_PROCESS_ACTIVITY_TRANSITIONS).setPackage(context.packageName),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
        }
    }
}
