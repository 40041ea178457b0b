/*
 * Reacts to the activation-finalize result by updating shared state on the manager, then passes
 * the outcome to the callback set through setCallback. If no callback was set, the outcome is
 * dropped.
 */
package com.peldeto.mmx.authentication.strongauth.inWebo

import com.peldeto.mmx.authentication.strongauth.callbacks.ISACallback
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.inWebo.handlers.HandlerCallback
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.warning

/**
 * ActivateFinalize callback
 */
class ActivateFinalizeCallback(private val manager: InWeboManager): HandlerCallback<ISACallback>() {

    override fun onSuccess() {
        debug("activateFinalize::onSuccess")

        manager.dataLoader.setPin("PIN CREATED")
        // Clears the activation code once finalize has succeeded.
        manager.currentCode = ""

        getCallback()?.onSuccess()
    }

    override fun onFailure(error: SAError) {
        warning("activateFinalize::onFailure", error)

        // On failure only the PIN is cleared, and the current code stays on the manager.
        manager.currentPin = ""

        getCallback()?.onFailure(error)
    }
}
