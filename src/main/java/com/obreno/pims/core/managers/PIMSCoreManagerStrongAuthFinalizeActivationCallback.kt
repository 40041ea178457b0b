/*
 * Bridges the outcome of finalizing strong-auth activation to a core AuthentManagerCallback<Unit>,
 * passing errors through unchanged.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.FinalizeActivationCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

internal class PIMSCoreManagerStrongAuthFinalizeActivationCallback (private val callback: AuthentManagerCallback<Unit>) : FinalizeActivationCallback {
    override fun onFailure(error: AMError) {
        callback.onFailure(error)
    }

    /**
     * FinalizeActivationCallback success has no payload, so Unit is forwarded.
     */
    override fun onSuccess() {
        callback.onSuccess(Unit)
    }
}
