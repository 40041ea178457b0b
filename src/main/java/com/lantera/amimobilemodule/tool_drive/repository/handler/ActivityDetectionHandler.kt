/*
 * Ties Play Services activity recognition to the app's activity lifecycle. Each public routine
 * first suspends until its permissions are granted. It then requests updates aimed at
 * ActivityDetectorReceiver's pending intent and registers that same receiver on an application
 * context. Registration is repeated when the first activity is created and undone when the last is
 * destroyed or when collection ends. Results reach callers only through the receiver's flows,
 * which are exposed by the getters.
 */
package com.lantera.amimobilemodule.tool_drive.repository.handler

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import androidx.core.content.ContextCompat
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.DetectedActivity
import com.google.android.gms.tasks.Task
import com.lantera.amimobilemodule.tool_drive.DriveModeFacade
import com.lantera.amimobilemodule.tool_drive.repository.receiver.ActivityDetectorReceiver
import com.lantera.amimobilemodule.tool_widgetcomponents.repository.handler.AppStateHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.view.permission.PermissionHandler
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onCompletion
import org.koin.java.KoinJavaComponent.inject

class ActivityDetectionHandler(private val context: Context) {

    companion object {
        /**
         * ACTIVITY_RECOGNITION is a runtime permission only from Android Q, so on older versions
         * the list is empty.
         */
        val PERMISSIONS = listOfNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                android.Manifest.permission.ACTIVITY_RECOGNITION
            else null
        )
    }

    private val appStateHandler: AppStateHandler by inject(AppStateHandler::class.java)

    private val permissionHandler: PermissionHandler by inject(PermissionHandler::class.java)

    /**
     * One shared instance is needed because unregisterReceiver must get the same object that was
     * registered, and the getters read their flows from it.
     */
    private val activityDetectorReceiver: ActivityDetectorReceiver by lazy { ActivityDetectorReceiver() }

    /**
     * Period is the detection interval in milliseconds. The call suspends for as long as the
     * lifecycle flow is collected.
     */
    suspend fun startActivityDetectionRoutine(period: Long) {
        permissionHandler.waitUntilPermissionEnabled(PERMISSIONS)

        startActivityDetectionRoutine(
            registerEvent = { requestActivityUpdates(period) },
            unregisterEvent = { removeActivityUpdates() }
        )
    }

    @Deprecated("Not trigger too often")
    suspend fun startActivityDetectionRoutine(activityTransitionList: List<ActivityTransition>) {
        // Waits on the facade's permission list rather than PERMISSIONS.
        permissionHandler.waitUntilPermissionEnabled(DriveModeFacade.getPermissionRequiredList())

        startActivityDetectionRoutine(
            registerEvent = { requestActivityTransitionUpdates(activityTransitionList) },
            unregisterEvent = { removeActivityTransitionUpdates() }
        )
    }

    /**
     * Unregistering first stops a second call from adding a duplicate registration. The routine
     * can call this for the current top activity and again on a lifecycle event.
     * RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
     */
    fun register(context: Context) {
        unregister(context)

        ContextCompat.registerReceiver(
            context,
            activityDetectorReceiver,
            IntentFilter("com.lantera.amimobilemodule.ACTION_PROCESS_ACTIVITY_TRANSITIONS"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    fun unregister(context: Context) {
        // Unregistering a receiver that is not registered throws IllegalArgumentException.
        // runCatching swallows it, which is the normal case on a first register.
        runCatching {
            context.unregisterReceiver(activityDetectorReceiver)
        }
    }

    /**
     * Reading either flow builds the receiver through the lazy field, even before register is
     * called.
     */
    fun getDetectedActivityFlow(): MutableStateFlow<DetectedActivity> =
        activityDetectorReceiver.detectedActivityFlow

    fun getActivityTransitionFlow(): MutableSharedFlow<ActivityTransitionEvent> =
        activityDetectorReceiver.activityTransitionFlow

    fun requestActivityUpdates(period: Long) {
        // Removal builds the same pending intent, so it matches this request.
        ActivityRecognition.getClient(context).requestActivityUpdates(
            period,
            ActivityDetectorReceiver.getPendingIntent(context)
        )
    }

    fun removeActivityUpdates() {
        ActivityRecognition.getClient(context).removeActivityUpdates(
            ActivityDetectorReceiver.getPendingIntent(context)
        )
    }

    /**
     * Unlike the other request and remove calls, this one returns its Task, so a caller can
     * observe whether it succeeded.
     */
    fun requestActivityTransitionUpdates(
        activityTransitionList: List<ActivityTransition>,
    ): Task<Void> = ActivityRecognition.getClient(context).requestActivityTransitionUpdates(
        ActivityTransitionRequest(activityTransitionList),
        ActivityDetectorReceiver.getPendingIntent(context),
    )

    fun removeActivityTransitionUpdates() {
        ActivityRecognition.getClient(context).removeActivityTransitionUpdates(
            ActivityDetectorReceiver.getPendingIntent(context),
        )
    }

    private suspend fun startActivityDetectionRoutine(
        registerEvent: () -> Unit,
        unregisterEvent: () -> Unit
    ) {
        // If an activity is already showing, register now, without waiting for a lifecycle event.
        // applicationContext keeps the registration from being tied to that activity.
        appStateHandler.topActivity
            ?.let { activity ->
                registerEvent.invoke()
                register(activity.applicationContext)
            }

        appStateHandler.activitiesLifecycleFlow
            .onCompletion {
                appStateHandler.topActivity
                    ?.let { activity ->
                        unregisterEvent.invoke()
                        unregister(activity.applicationContext)
                    }
            }.collect { bundle ->
                when (bundle.state) {
                    "activity_state_first_created" -> {
                        registerEvent.invoke()
                        register(bundle.activity.applicationContext)
                    }

                    "activity_state_last_destroyed" -> {
                        unregisterEvent.invoke()
                        unregister(bundle.activity.applicationContext)
                    }
                }
            }
    }
}
