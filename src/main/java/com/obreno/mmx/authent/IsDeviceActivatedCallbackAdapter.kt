package com.obreno.mmx.authent

import com.obreno.mmx.authent.callbacks.AMDeviceStatusCallback
import com.obreno.mmx.authent.util.extensions.debug
import com.peldeto.mmx.authentication.strongauth.callbacks.ISADeviceStatusCallback

/**
 * Implémentation de l'interface [ISADeviceStatusCallback] transmise à la SDK StrongAuth pour la vérification de l'activation du device
 *
 * @property[callback] [AMDeviceStatusCallback] Callback de résultat
 */
internal class IsDeviceActivatedCallbackAdapter(private val callback: AMDeviceStatusCallback) : ISADeviceStatusCallback {
    /**
     * Both true and false go to onSuccess; a device that is not activated is not reported as a
     * failure.
     */
    override fun onResult(status: Boolean) {
        debug("isDeviceActivated::result", "status: $status")
        callback.onSuccess(status)
    }
}
