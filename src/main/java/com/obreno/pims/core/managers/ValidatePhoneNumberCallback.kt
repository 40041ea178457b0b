/*
 * Presents an AuthentManagerCallback<Unit> as the library's AMCallback: failures keep their
 * AMError, and success becomes onSuccess(Unit).
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.AMCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

class ValidatePhoneNumberCallback(private val callback: AuthentManagerCallback<Unit>) :
    AMCallback {

    override fun onFailure(error: AMError) {
        callback.onFailure(error)
    }

    override fun onSuccess() {
        callback.onSuccess(Unit)
    }

}
