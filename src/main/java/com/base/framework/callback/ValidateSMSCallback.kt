/*
 * Callback pair for the outcome of validating an SMS code.
 */
package com.base.framework.callback

import com.base.utils.Failure

interface ValidateSMSCallback {

    fun onSMSCodeSuccess(strongAuthStatus: String)

    /**
     * Failure arrives as a Failure value, while success gets a String.
     */
    fun onSMSCodeFailure(amError: Failure)
}
