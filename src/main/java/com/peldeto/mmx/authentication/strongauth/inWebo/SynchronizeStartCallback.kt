/*
 * Middle step of the synchronize chain. After synchronize start succeeds it makes the new PIN
 * current and marks the PIN as created in the data loader. It then runs synchronize finalize with
 * that PIN and passes the caller's callback along.
 */
package com.peldeto.mmx.authentication.strongauth.inWebo

import com.peldeto.mmx.authentication.strongauth.callbacks.ISACallback
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.inWebo.handlers.HandlerCallback
import com.peldeto.mmx.authentication.strongauth.model.ProcessAction
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.warning

class SynchronizeStartCallback(private val manager: InWeboManager): HandlerCallback<ISACallback>() {

    override fun onSuccess() {
        debug("synchronizeStart::onSuccess")

        manager.setCurrentPin(manager.newPin)
        manager.dataLoader.setPin("PIN CREATED")
        manager.synchronizeFinalize.setCallback(getCallback())
        // This runs after the PIN update above, so finalize gets whatever currentPin holds after
        // setCurrentPin.
        manager.process(ProcessAction.SynchronizeFinalize(manager.currentPin), manager.synchronizeFinalize)
    }

    override fun onFailure(error: SAError) {
        warning("synchronizeStart::onFailure", error)
        getCallback()?.onFailure(error)
    }
}
