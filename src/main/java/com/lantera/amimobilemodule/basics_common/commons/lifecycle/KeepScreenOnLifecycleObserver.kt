/*
 * Keeps the screen on only while the owner is resumed: it sets the window's keep-screen-on flag in
 * onResume and clears it in onPause. The observer must be added to a lifecycle for this to happen.
 */
package com.lantera.amimobilemodule.basics_common.commons.lifecycle

import android.app.Activity
import android.view.WindowManager

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class KeepScreenOnLifecycleObserver(private val activity: Activity) : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
    override fun onPause(owner: LifecycleOwner) {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
