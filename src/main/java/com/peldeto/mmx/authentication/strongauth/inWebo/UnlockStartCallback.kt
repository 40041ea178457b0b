/*
 * Bridges the unlock start and finalize steps. It picks the PIN for finalize from the pin mode,
 * then runs unlock finalize with the current code and that PIN.
 */
package com.peldeto.mmx.authentication.strongauth.inWebo

import com.peldeto.mmx.authentication.strongauth.callbacks.ISACallback
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.inWebo.handlers.HandlerCallback
import com.peldeto.mmx.authentication.strongauth.model.ProcessAction
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.warning

/**
 * UnlockStart callback
 */
class UnlockStartCallback(private val manager: InWeboManager): HandlerCallback<ISACallback>() {

    override fun onSuccess() {
        debug("unlockStart::onSuccess")

        val pinMode = manager.inWeboIO.pinMode
        // Pin mode 0 unlocks with an empty PIN, and any other mode uses the manager's new PIN.
        if (pinMode == 0L) {
            manager.setCurrentPin("")
        } else {
            manager.setCurrentPin(manager.newPin)
        }

        // The caller's callback moves to unlockEnd, which answers it when finalize completes.
        manager.unlockEnd.setCallback(getCallback())
        manager.process(ProcessAction.UnlockFinalize(manager.currentCode, manager.currentPin), manager.unlockEnd)
    }

    override fun onFailure(error: SAError) {
        warning("unlockStart::onFailure", error)
        getCallback()?.onFailure(error)
    }
}
