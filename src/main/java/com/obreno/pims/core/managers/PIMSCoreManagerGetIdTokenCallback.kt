package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.IDTokenCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

/**
 * [PIMSCoreManagerGetIdTokenCallback] - This class implements the getIDToken option of the AuthentManager for the Core Manager
 * @property callback Callback to execute when the user requested the IDToken
 */
internal class PIMSCoreManagerGetIdTokenCallback (private val callback : AuthentManagerCallback<String>) : IDTokenCallback {
    /**
     * [onFailure] - This function is executed when the iDToken was not able to be retrieved
     * @param error Error triggered while retrieving the IDToken
     */
    override fun onFailure(error: AMError) {
        // The AMError raised while reading the ID token is forwarded unchanged.
        callback.onFailure(error)
    }

    /**
     * [onSuccess] - This function is executed when the iDToken was successfully retrieved
     * @param idToken ID Token retrieved
     */
    override fun onSuccess(idToken: String) {
        // The ID token is handed on exactly as received; no check or caching of it happens here.
        callback.onSuccess(idToken)
    }
}
