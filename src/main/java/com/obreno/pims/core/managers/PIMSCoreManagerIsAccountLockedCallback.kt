/*
 * Relays an account lock check from the authentication library to a core AuthentManagerCallback
 * typed on AMLockedStatus.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.CheckAccountCallback
import com.obreno.mmx.authent.enums.AMLockedStatus
import com.obreno.pims.core.callbacks.AuthentManagerCallback

internal class PIMSCoreManagerIsAccountLockedCallback (private val callback: AuthentManagerCallback<AMLockedStatus>) : CheckAccountCallback {
    override fun onFailure(error: AMError) {
        callback.onFailure(error)
    }

    /**
     * The status enum goes through unchanged, so callers see exactly the lock states the library
     * reports.
     */
    override fun onSuccess(status: AMLockedStatus) {
        callback.onSuccess(status)
    }
}
