/*
 * Callback notified with the phone number once sent.
 */
package com.base.framework.callback

/**
 * Declared as fun interface, so a lambda can implement it.
 */
fun interface SMSRequestSentCallback {
    fun onSMSRequestSent(phoneNumber: String)
}
