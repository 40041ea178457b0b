package com.lorrovia.sdk.ubform

import android.content.Context
import android.util.Log
import androidx.fragment.app.FragmentManager

/**
 * Entry point of the form SDK. The forms themselves come from the SDK's service, which this build
 * does not reach: a form request therefore ends in formLoadFail, and events are only logged.
 */
object Lorrovia {
    private const val TAG = "Lorrovia"

    private var appId: String? = null
    private var debugEnabled = false
    private var fragmentManager: FragmentManager? = null

    fun initialize(context: Context, appId: String, userId: String?, callback: LorroviaReadyCallback?) {
        this.appId = appId
        callback?.onLorroviaInitialized()
    }

    fun setDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    /** The fragment manager a form is shown in. */
    fun updateFragmentManager(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
    }

    fun sendEvent(context: Context, event: String) {
        if (debugEnabled) Log.d(TAG, "event $event (app $appId)")
    }

    fun loadFeedbackForm(
        formId: String,
        customVariables: Map<String, String>?,
        prefill: Map<String, String>?,
        callback: LorroviaFormCallback
    ) {
        if (debugEnabled) Log.d(TAG, "form $formId not available")
        callback.formLoadFail()
    }
}
