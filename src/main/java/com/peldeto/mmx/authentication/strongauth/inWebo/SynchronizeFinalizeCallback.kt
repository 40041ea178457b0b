/*
 * Last step of the PIN change chain that ChangePinEndCallback starts. On success it clears the new
 * and old PINs on the manager and reports success. On failure it forwards the error and leaves
 * both PINs in place.
 */
package com.peldeto.mmx.authentication.strongauth.inWebo

import com.peldeto.mmx.authentication.strongauth.callbacks.ISACallback
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.inWebo.handlers.HandlerCallback
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.warning

class SynchronizeFinalizeCallback(private val manager: InWeboManager): HandlerCallback<ISACallback>() {

    override fun onSuccess() {
        debug("synchronizeFinalize::onSuccess")

        manager.setNewPin("")
        manager.oldPin = ""

        getCallback()?.onSuccess()
    }

    override fun onFailure(error: SAError) {
        warning("synchronizeFinalize::onFailure", error)
        getCallback()?.onFailure(error)
    }
}
