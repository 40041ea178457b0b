package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.ConfigureStrongAuthCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

/**
 * [PIMSCoreManagerConfigureStrongAuthCallback] - This class implements the configureStrongAuthWith option of the AuthentManager for the Core Manager
 * @property callback Callback to execute when the strong authentication is being configured
 */
internal class PIMSCoreManagerConfigureStrongAuthCallback (private val callback : AuthentManagerCallback<Unit>) : ConfigureStrongAuthCallback {
    /**
     * [onFailure] - This function is executed if the strong authentication configuration was not successfully performed
     * @param error Error triggered during the strong authentication configuration
     */
    override fun onFailure(error: AMError) {
        // The AMError from the strong authentication setup is forwarded unchanged to the core
        // caller.
        callback.onFailure(error)
    }

    /**
     * [onSuccess] - This function is executed when the strong authentication was successful
     */
    override fun onSuccess() {
        // Strong authentication configuration yields no value, so Unit fills the result argument
        // the core callback expects.
        callback.onSuccess(Unit)
    }
}
