/*
 * Callback notified with the phone number after SMS success.
 */
package com.base.framework.callback

interface SMSCodeSuccessCallback {

    /**
     * A class also implementing ValidateSMSCallback gets one shared override.
     */
    fun onSMSCodeSuccess(phoneNumber: String)
}
