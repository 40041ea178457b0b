/*
 * Listener notified when an SMS code is requested.
 */
package com.base.framework.callback

interface SMSCodeRequestCallback {
    /**
     * Single no-argument event, with no success or failure split.
     */
    fun onSMSCodeRequest()
}
