package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.CVSTokenCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

/**
 * [PIMSCoreManagerGetCVSTokenCallback] - This class implements the getCVSToken option of the AuthentManager for the Core Manager
 * @property callback Callback to execute when the user requests the CVS token
 */
internal class PIMSCoreManagerGetCVSTokenCallback (private val callback : AuthentManagerCallback<String>) : CVSTokenCallback {
    /**
     * [onFailure] - This function is executed if the CVS Token was not able to be retrieved
     * @param error Error triggered while retrieving the CVS token
     */
    override fun onFailure(error: AMError) {
        // When the CVS token cannot be retrieved, the library AMError reaches the core caller
        // unchanged.
        callback.onFailure(error)
    }

    /**
     * [onSuccess] - This function is executed if the CVS Token was successfully retrieved
     * @param token CVS Token retrieved
     */
    override fun onSuccess(token: String) {
        // The token is handed on exactly as received; no check or caching of it happens here.
        callback.onSuccess(token)
    }
}
