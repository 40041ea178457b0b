/*
 * Callback pair for the outcome of validating a PIN.
 */
package com.base.framework.callback

interface ValidatePinCallback {
    fun onPinValidSuccess(pin: String)
    /**
     * No data is given on failure, only the event.
     */
    fun onPinValidFail()
}
