/*
 * Ends a PIN change by making the new PIN current and chaining straight into synchronize start. On
 * success the caller is answered by the synchronize steps, not here.
 */
package com.peldeto.mmx.authentication.strongauth.inWebo

import com.peldeto.mmx.authentication.strongauth.callbacks.ISACallback
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.inWebo.handlers.HandlerCallback
import com.peldeto.mmx.authentication.strongauth.model.ProcessAction
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.warning

/**
 * ChangePinEnd callback
 */
class ChangePinEndCallback(private val manager: InWeboManager): HandlerCallback<ISACallback>() {

    override fun onSuccess() {
        debug("changePinEnd::onSuccess")

        manager.currentPin = manager.newPin
        // The same caller callback is handed on, so it hears once, when the synchronize chain
        // ends.
        manager.synchronizeStart.setCallback(getCallback())
        manager.process(ProcessAction.SynchronizeStart, manager.synchronizeStart)
    }

    override fun onFailure(error: SAError) {
        warning("changePinEnd::onFailure", error)

        // On failure both PINs are wiped from the manager before the error is forwarded.
        manager.newPin = ""
        manager.currentPin = ""

        getCallback()?.onFailure(error)
    }
}
