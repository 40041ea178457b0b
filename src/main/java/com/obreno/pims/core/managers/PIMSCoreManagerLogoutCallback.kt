/*
 * Bridges the authentication library's logout outcome to a core AuthentManagerCallback<Unit>.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.LogoutCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

internal class PIMSCoreManagerLogoutCallback (private val callback: AuthentManagerCallback<Unit>) : LogoutCallback {
    override fun onFailure(error: AMError) {
        callback.onFailure(error)
    }

    /**
     * LogoutCallback success has no payload, so Unit fills the generic result slot.
     */
    override fun onSuccess() {
        callback.onSuccess(Unit)
    }
}
