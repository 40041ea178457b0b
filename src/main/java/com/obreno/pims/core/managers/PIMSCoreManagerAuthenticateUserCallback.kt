package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.AMCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

/**
 * [PIMSCoreManagerAuthenticateUserCallback] - This class implements the authenticateUser option of the AuthentManager for the Core Manager
 * @property callback Callback to execute when the log-in is being performed
 */
internal class PIMSCoreManagerAuthenticateUserCallback (private val callback : AuthentManagerCallback<Unit>) : AMCallback {
    /**
     * [onFailure] - This function is executed if the user could not log in
     * @param error Error triggered during the auth process
     */
    override fun onFailure(error: AMError) {
        // The AMError from the authentication library is handed on unchanged, so the core caller
        // sees exactly what the log-in reported.
        callback.onFailure(error)
    }

    /**
     * [onSuccess] - This function is executed if the user log in was successful
     */
    override fun onSuccess() {
        // A successful log-in carries no value, so Unit fills the single result argument the core
        // callback expects.
        callback.onSuccess(Unit)
    }
}
