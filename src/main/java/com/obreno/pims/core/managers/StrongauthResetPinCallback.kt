/*
 * Adapts the library's reset-PIN callback to the app's authentication callback: each failure is
 * forwarded with its AMError unchanged, and success is reported as Unit.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.ResetPinCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

class StrongauthResetPinCallback(private val callback: AuthentManagerCallback<Unit>): ResetPinCallback {

    override fun onFailure(error: AMError) {
        callback.onFailure(error)
    }

    override fun onSuccess() {
        callback.onSuccess(Unit)
    }
}
