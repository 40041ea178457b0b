/*
 * Callback notified with the PIN once its validation succeeds.
 */
package com.base.framework.callback

interface PinCodeCallback {
    /**
     * There is no failure method; only success is reported.
     */
    fun onValidateCodePinSuccess(pin: String)
}
