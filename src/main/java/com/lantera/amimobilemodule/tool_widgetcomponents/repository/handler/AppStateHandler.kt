package com.lantera.amimobilemodule.tool_widgetcomponents.repository.handler

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.lantera.amimobilemodule.basics_common.commons.common.PublisherFlow
import com.lantera.amimobilemodule.basics_common.commons.extensions.safe

import java.lang.ref.WeakReference

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter

/**
 * Handles and monitors the lifecycle states of the application and its activities.
 *
 * Provides flows to observe the foreground state of the app and the lifecycle changes
 * of all activities and the main activity in particular.
 *
 * @param application The application instance for which the lifecycle-handler is initialized.
 *
 * @property isAppForegroundFlow A [Flow] to observe whether the app is in the foreground.
 * @property activitiesLifecycleFlow A [Flow] to observe lifecycle changes across all activities.
 * @property projectMainActivityLifecycleFlow A [Flow] to observe lifecycle changes of the main activity.
 */
class AppStateHandler(application: Application) {

    /**
     * state holds one of the constants below. The callbacks pass matching literals, so both must
     * change together.
     */
    data class ActivityLifecycleStateBundle(val activity: Activity, val state: String) {
        companion object {
            const val ACTIVITY_STATE_CREATED = "activity_state_created"
            const val ACTIVITY_STATE_RESUMED = "activity_state_resumed"
            const val ACTIVITY_STATE_PAUSED = "activity_state_paused"
            const val ACTIVITY_STATE_DESTROYED = "activity_state_destroyed"
            const val ACTIVITY_STATE_LAST_DESTROYED = "activity_state_last_destroyed"
            const val ACTIVITY_STATE_FIRST_CREATED = "activity_state_first_created"
        }
    }

    /**
     * Stays false until the process lifecycle first reaches resumed.
     */
    private val isAppForegroundStateFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val isAppForegroundFlow: Flow<Boolean> = isAppForegroundStateFlow

    val activityLifecycleFlow: MutableSharedFlow<ActivityLifecycleStateBundle> = PublisherFlow()
    val activitiesLifecycleFlow: Flow<ActivityLifecycleStateBundle> = activityLifecycleFlow
    /**
     * The class is read at each emission, so a class set later also applies to collectors already
     * running.
     */
    val projectMainActivityLifecycleFlow: Flow<ActivityLifecycleStateBundle>
        get() = activityLifecycleFlow.filter { projectMainActivityClazz?.isInstance(it.activity).safe() }

    /**
     * Held weakly so the handler never keeps an activity alive. It is null before the first
     * creation and after the tracked activity is destroyed.
     */
    private var lastActivityReference: WeakReference<Activity>? = null
    val topActivity: Activity?
        get() = lastActivityReference?.get()

    private var projectMainActivityClazz: Class<out Activity>? = null

    fun initProjectMainActivityClazz(projectMainActivityClazz: Class<out Activity>) {
        this.projectMainActivityClazz = projectMainActivityClazz
    }

    init {
        // ProcessLifecycleOwner delays its pause dispatch, so moving between the app's own
        // activities does not flip the foreground flag.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {

            /**
             * Called when the app process reaches the resumed state, i.e. the app is in the foreground.
             */
            override fun onResume(owner: LifecycleOwner) {
                isAppForegroundStateFlow.value = true
            }

            /**
             * Called when the app process leaves the resumed state, i.e. the app is no longer in the foreground.
             */
            override fun onPause(owner: LifecycleOwner) {
                isAppForegroundStateFlow.value = false
            }
        })

        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // The reference is also reset when the tracked activity is destroyed. A creation
                // after that emits first_created again, always before created.
                if(lastActivityReference == null) {
                    // First activity has been created
                    activityLifecycleFlow.tryEmit(ActivityLifecycleStateBundle(activity, "activity_state_first_created"))
                }

                lastActivityReference = WeakReference(activity)
                activityLifecycleFlow.tryEmit(ActivityLifecycleStateBundle(activity, "activity_state_created"))
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {
                // topActivity follows the most recently resumed activity, not the most recently
                // created one.
                lastActivityReference = WeakReference(activity)
                activityLifecycleFlow.tryEmit(ActivityLifecycleStateBundle(activity, "activity_state_resumed"))
            }

            override fun onActivityPaused(activity: Activity) {
                activityLifecycleFlow.tryEmit(ActivityLifecycleStateBundle(activity, "activity_state_paused"))
            }

            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // Only the tracked activity triggers last_destroyed, which is emitted before
                // destroyed. Destroying any other activity leaves the reference unchanged.
                if(lastActivityReference?.get() == activity) {
                    // The last activity is going to be discarded
                    lastActivityReference = null
                    activityLifecycleFlow.tryEmit(ActivityLifecycleStateBundle(activity, "activity_state_last_destroyed"))
                }

                activityLifecycleFlow.tryEmit(ActivityLifecycleStateBundle(activity, "activity_state_destroyed"))
            }
        })
    }
}
