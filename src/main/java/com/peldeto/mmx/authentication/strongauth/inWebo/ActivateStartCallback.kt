/*
 * Turns a successful activation start into an enrollment status. It reads the pin mode that
 * inWeboIO holds after the call and reports that status to the ISAActivationCodeCallback set
 * beforehand. Failures are logged and passed on unchanged, and no manager state is changed here.
 */
package com.peldeto.mmx.authentication.strongauth.inWebo

import com.peldeto.mmx.authentication.strongauth.callbacks.ISAActivationCodeCallback
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.enums.SAStatus
import com.peldeto.mmx.authentication.strongauth.inWebo.handlers.HandlerCallback
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.warning

/**
 * ActivateStart callback
 */
class ActivateStartCallback(private val manager: InWeboManager): HandlerCallback<ISAActivationCodeCallback>() {

    override fun onSuccess() {
        val pinMode = manager.inWeboIO.pinMode
        debug("activateStart::onSuccess", "pinMode: $pinMode")

        // Only a pin mode of exactly 1 counts as enrolled, so 0, 2 or any other value yields
        // NOT_ENROLLED.
        if (pinMode == 1L) {
            getCallback()?.onSuccess(SAStatus.ALREADY_ENROLLED)
        } else {
            getCallback()?.onSuccess(SAStatus.NOT_ENROLLED)
        }
    }

    override fun onFailure(error: SAError) {
        warning("activateStart::onFailure", error)
        getCallback()?.onFailure(error)
    }
}
