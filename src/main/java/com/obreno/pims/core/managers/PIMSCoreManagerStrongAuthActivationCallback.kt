/*
 * Relays the outcome of starting strong-auth activation to a core AuthentManagerCallback typed on
 * AMEnrolledStatus.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.StartActivationCallback
import com.obreno.mmx.authent.enums.AMEnrolledStatus
import com.obreno.pims.core.callbacks.AuthentManagerCallback

internal class PIMSCoreManagerStrongAuthActivationCallback (private val callback: AuthentManagerCallback<AMEnrolledStatus>): StartActivationCallback {
    override fun onFailure(error: AMError) {
        callback.onFailure(error)
    }

    /**
     * The enrollment status is forwarded unchanged, so callers branch on the same enum values the
     * library reports.
     */
    override fun onSuccess(status: AMEnrolledStatus) {
        callback.onSuccess(status)
    }
}
