/*
 * Adapts the StrongAuth SDK's activation-code callback interface to the library's
 * StartActivationCallback. When the SDK calls onSuccess or onFailure, the call is logged and then
 * forwarded after the SDK type is mapped to the library's own type.
 */
package com.obreno.mmx.authent

import com.obreno.mmx.authent.callbacks.StartActivationCallback
import com.obreno.mmx.authent.util.extensions.debug
import com.obreno.mmx.authent.util.extensions.toAMEnrolledStatus
import com.obreno.mmx.authent.util.extensions.toAMError
import com.obreno.mmx.authent.util.extensions.warning
import com.peldeto.mmx.authentication.strongauth.callbacks.ISAActivationCodeCallback
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.enums.SAStatus

/**
 * Implémentation de l'interface [ISAActivationCodeCallback] transmise à la SDK StrongAuth pour l'activation du device
 *
 * @property[callback] [StartActivationCallback] Callback de résultat
 */
internal class StrongAuthActivationCallbackAdapter(private val callback: StartActivationCallback) : ISAActivationCodeCallback {
    override fun onSuccess(status: SAStatus) {
        debug("strongAuthActivation::onSuccess", "status: $status")
        // SAStatus is converted with toAMEnrolledStatus, so the result callback receives the
        // library's enrolled-status type rather than the SDK enum.
        callback.onSuccess(status.toAMEnrolledStatus())
    }

    override fun onFailure(error: SAError) {
        warning("strongAuthActivation::onFailure", error.toString())
        // Errors pass through the same toAMError mapping that the other adapters use.
        callback.onFailure(error.toAMError())
    }
}
