/*
 * Forwards the URI data of the intent that opened it to WebViewActivity, then finishes, so the
 * response reaches the activity waiting for it.
 */
package com.obreno.pims.authentUI.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.obreno.pims.authentUI.utils.extensions.verbose

/**
 * ReceiverResponseActivity.
 * This activity receives the authent response.
 */
class ReceiverResponseActivity : Activity() {

    /**
     * On create.
     *
     * @param savedInstanceBundle the saved instance bundle
     */
    override fun onCreate(savedInstanceBundle: Bundle?) {
        super.onCreate(savedInstanceBundle)
        handleResponse()
    }

    private fun handleResponse() {
        verbose("handleResponse::intent.data", intent?.data.toString())
        Intent(this, WebViewActivity::class.java).apply {
            data = intent.data
            // CLEAR_TOP together with SINGLE_TOP reuses a WebViewActivity already in the task,
            // delivering this intent through its onNewIntent instead of creating a new instance.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(this)
        }
        finish()
    }
}
