/*
 * Logs the app's move to the foreground, to the background and its destruction, and keeps a shared
 * flag saying whether it was last sent to the background. ON_STOP sets the flag and a later
 * ON_START clears it, so the foreground banner is skipped on the first start while the flag is
 * still false.
 */
package com.peldeto.mym

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.peldeto.logger.MyMLogger

class AppLifecycleListener : LifecycleObserver {

    companion object {
        /**
         * Lives in the companion, so every instance shares it; other code can read it but only
         * this class can change it.
         */
        var appInBackground: Boolean = false
            private set
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        if (appInBackground) {
            appInBackground = false
            MyMLogger.i("--------------------------------------------------------------------------")
            MyMLogger.i("                         APP MOVE TO FOREGROUND                           ")
            MyMLogger.i("--------------------------------------------------------------------------")
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onMoveToBackground() {
        MyMLogger.i("--------------------------------------------------------------------------")
        MyMLogger.i("                         APP MOVE TO BACKGROUND                           ")
        MyMLogger.i("--------------------------------------------------------------------------")
        // Set after logging, so the next ON_START prints the foreground banner.
        appInBackground = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onMoveToDestroy() {
        MyMLogger.i("--------------------------------------------------------------------------")
        MyMLogger.i("                         APP IS KILLED                                    ")
        MyMLogger.i("--------------------------------------------------------------------------")
    }
}
