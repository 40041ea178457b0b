/*
 * Closes the unlock flow. On success it clears the manager's current code and reports success. On
 * failure it clears the current PIN instead, leaves the code set, and forwards the error to the
 * callback set beforehand.
 */
package com.peldeto.mmx.authentication.strongauth.inWebo

import com.peldeto.mmx.authentication.strongauth.callbacks.ISACallback
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.inWebo.handlers.HandlerCallback
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.warning

/**
 * UnlockEnd callback
 */
class UnlockEndCallback(private val manager: InWeboManager): HandlerCallback<ISACallback>() {

    override fun onSuccess() {
        debug("unlockEnd::onSuccess")
        manager.currentCode = ""

        getCallback()?.onSuccess()
    }

    override fun onFailure(error: SAError) {
        warning("unlockEnd::onFailure", error)

        manager.currentPin = ""

        getCallback()?.onFailure(error)
    }
}
