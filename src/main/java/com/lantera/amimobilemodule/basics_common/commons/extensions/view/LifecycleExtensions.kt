/*
 * Defers an action until a lifecycle owner reaches a state, running it at most once.
 */
package com.lantera.amimobilemodule.basics_common.commons.extensions.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

fun LifecycleOwner.performAfterCreationState(
    state: Lifecycle.State,
    action: () -> Unit
) {
    // Runs the action now if the state is already reached, otherwise waits
    // for the event leading to CREATED, STARTED or RESUMED.
    if (this.lifecycle.currentState.isAtLeast(state)) action()
    else {
        // Only reached when the state is not yet met; DESTROYED is always met and runs at once,
        // while INITIALIZED throws only on a destroyed owner.
        val event = when(state) {
            Lifecycle.State.CREATED -> Lifecycle.Event.ON_CREATE
            Lifecycle.State.STARTED -> Lifecycle.Event.ON_START
            Lifecycle.State.RESUMED -> Lifecycle.Event.ON_RESUME
            else -> throw RuntimeException(
                "State $state is not between CREATED, STARTED, RESUMED")
        }
        this.lifecycle.addObserver(object: LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
            fun onLifeCycleEvent(
                source: LifecycleOwner,
                currentEvent: Lifecycle.Event) {
                // The observer removes itself before running, so the action fires once; if the
                // owner is destroyed before the event, the action never runs.
                if (currentEvent == event) {
                    this@performAfterCreationState.lifecycle
                        .removeObserver(this)
                    action()
                }
            }
        })
    }
}
