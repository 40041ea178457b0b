/*
 * Process-wide state in the companion decides whether a call goes straight to the Lorrovia SDK or
 * is held back: the initialized flag, the pending event list and a single pending form request.
 * The ready callback passed to the SDK in initialize is the only place that sets the flag and
 * drains what was held, so initialize must run once before anything held is delivered. Debug
 * output is switched on for every initialization.
 */
package com.base.utils

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.lorrovia.sdk.ubform.Lorrovia
import com.lorrovia.sdk.ubform.LorroviaFormCallback
import com.lorrovia.sdk.ubform.LorroviaReadyCallback

/**
 * Wraps the Lorrovia SDK so events and one feedback-form request made before initialization
 * finishes are held here and replayed once onLorroviaInitialized fires.
 */
class LorroviaHelper {

    companion object {
        /**
         * Set to true only inside the ready callback and never reset to false.
         */
        private var initialized: Boolean = false
        private val queue: MutableList<String> = mutableListOf()
        val lorrovia = Lorrovia
        /**
         * Holds only one form ID, so a second giveFeedback call before initialization overwrites
         * the first request and its callback.
         */
        private var feedbackFromId: String? = null
        private var loadFeedbackFormCallback: LorroviaFormCallback? = null

        @JvmStatic
        fun initialize(context: Context, appId: String) {
            val callback = object : LorroviaReadyCallback {
                override fun onLorroviaInitialized() {
                    // Set before the flush so that the giveFeedback call below loads the form
                    // directly instead of storing it again.
                    initialized = true
                    queue.forEach { event ->
                        Lorrovia.sendEvent(context, event)
                    }
                    queue.clear()

                    // The form is replayed only when both the ID and the callback are non-null,
                    // and both are cleared afterwards so a later ready callback does not load it
                    // twice.
                    loadFeedbackFormCallback?.let { callback ->
                        feedbackFromId?.let {
                            giveFeedback(it, callback)
                            loadFeedbackFormCallback = null
                            feedbackFromId = null
                        }
                    }
                }
            }
            // Queued events are later sent with this context captured by the callback, not with
            // the context given to sendEvent.
            lorrovia.initialize(context, appId, null, callback)
            lorrovia.setDebugEnabled(true)
        }

        @JvmStatic
        fun updateFragmentManager(fragmentManager: FragmentManager) {
            lorrovia.updateFragmentManager(fragmentManager)
        }

        @JvmStatic
        fun sendEvent(context: Context, event: String) {
            if (initialized) {
                Lorrovia.sendEvent(context, event)
            } else {
                queue.add(event)
            }
        }

        @JvmStatic
        fun giveFeedback(formId: String, loadFeedbackFormCallback: LorroviaFormCallback) {
            if (initialized) {
                lorrovia.loadFeedbackForm(formId, null, null, loadFeedbackFormCallback)
            } else {
                this.feedbackFromId = formId
                this.loadFeedbackFormCallback = loadFeedbackFormCallback
            }
        }

    }

}
