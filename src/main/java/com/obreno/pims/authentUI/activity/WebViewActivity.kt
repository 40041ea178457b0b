/*
 * Launches a stored authorization intent once, and on the next resume passes the current intent's
 * URI data to PimsAuthentUI.handleResponse and finishes. The stored intent and a started flag come
 * from the launching extras on first creation, or from saved state after recreation, so the launch
 * is not repeated. onNewIntent swaps in the response intent that onResume then reads.
 */
package com.obreno.pims.authentUI.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.obreno.pims.authentUI.manager.PimsAuthentUI
import com.obreno.pims.authentUI.utils.extensions.debug

class WebViewActivity : Activity() {

    private var mAuthIntent: Intent? = null
    private var mAuthorizationStarted: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        debug("onCreate", "bundle: $savedInstanceState")

        if (savedInstanceState == null) {
            // On first creation the caller must supply the intent to launch under REQUEST_INTENT
            // in the extras.
            extractState(intent.extras)
        } else {
            extractState(savedInstanceState)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_AUTHORIZATION_STARTED, mAuthorizationStarted)
        outState.putParcelable(REQUEST_INTENT, mAuthIntent)
    }

    override fun onResume() {
        super.onResume()
        debug("onResume", "authorizationStarted: $mAuthorizationStarted")

        // The first resume starts mAuthIntent. Any later resume, after the launched screen returns
        // or a new intent arrives, is treated as the response.
        if (!mAuthorizationStarted) {
            startActivity(mAuthIntent)
            mAuthorizationStarted = true
        } else {
            PimsAuthentUI.getInstance().handleResponse(intent.data)
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        debug("onNewIntent", "intent: $intent")
        // Without setIntent, onResume would still read the data of the original launching intent.
        setIntent(intent)
    }

    private fun extractState(state: Bundle?) {
        debug("extractState", "state: $state")

        if (state == null) {
            debug("extractState", "No stored state - unable to handle response")
            finish()
            return
        }

        mAuthIntent = state.getParcelable(REQUEST_INTENT)

        mAuthorizationStarted = state.getBoolean(KEY_AUTHORIZATION_STARTED, false)
    }
}
