package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.CustomerIDCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

/**
 * [PIMSCoreManagerGetCustomerIdCallback] - This class implements the getCustomerID option of the AuthentManager for the Core Manager
 * @property callback Callback to execute when the customerId is requested by the user
 */
internal class PIMSCoreManagerGetCustomerIdCallback (private val callback : AuthentManagerCallback<String>) : CustomerIDCallback {
    /**
     * [onFailure] - This function is executed if the customerId could not be returned
     * @param error Error triggered while retrieving the customerId
     */
    override fun onFailure(error: AMError) {
        // The AMError raised while reading the customerId is forwarded unchanged.
        callback.onFailure(error)
    }

    /**
     * [onSuccess] - This function is executed when the customerId was successfully obtained.
     * @param customerId Customer id obtained
     */
    override fun onSuccess(customerId: String) {
        // The customerId string goes to the core caller exactly as the library returned it.
        callback.onSuccess(customerId)
    }

}
