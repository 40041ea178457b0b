/*
 * Logs the result of the online seal start and nothing more. It holds neither a manager nor a
 * caller callback, so neither success nor failure reaches any caller.
 */
package com.peldeto.mmx.authentication.strongauth.inWebo

import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.inWebo.handlers.HandlerCallback
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.warning

class SealStartOnlineCallback: HandlerCallback<Void>() {

    override fun onSuccess() {
        debug("SealStartOnline::onSuccess")
    }

    override fun onFailure(error: SAError) {
        warning("SealStartOnline::onFailure", error)
    }
}
