/*
 * Logs the outcome of an instance reset and does nothing else. It holds no caller callback, so no
 * caller is told whether the reset succeeded or failed.
 */
package com.peldeto.mmx.authentication.strongauth.inWebo

import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.inWebo.handlers.HandlerCallback
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.warning

class ResetInstanceCallback: HandlerCallback<Void>() {

    override fun onSuccess() {
        debug("resetInstance::onSuccess")
    }

    override fun onFailure(error: SAError) {
        warning("resetInstance::onFailure", error)
    }
}
