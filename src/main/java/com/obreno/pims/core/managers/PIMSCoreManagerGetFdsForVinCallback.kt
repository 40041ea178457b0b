package com.obreno.pims.core.managers

import com.obreno.mmx.uvs.model.Service
import com.obreno.mmx.uvs.model.UVSError
import com.obreno.pims.core.callbacks.UVSCallback

/**
 * [PIMSCoreManagerGetFdsForVinCallback] - This class implements the getFDSForVin option of the UVSManager for the Core Manager
 * @property callback Callback to execute on the answer of the UVS services retrieving the services registered for the requested VIN
 */
internal class PIMSCoreManagerGetFdsForVinCallback (private val callback : UVSCallback<List<Service>>) : com.obreno.mmx.uvs.contract.callbacks.UVSCallback<List<Service>> {
    /**
     * [onFailure] - This function is executed when the request for the requested VIN is not successful
     * @param error Error provided in case that request was not completed
     */
    override fun onFailure(error: UVSError) {
        // The UVSError is passed on unchanged when the service lookup for the VIN fails.
        callback.onFailure(error)
    }

    /**
     * [onSuccess] - This function is executed when the request for the requested VIN was successful
     * @param response List of the services of the consulted VIN
     */
    override fun onSuccess(response: List<Service>) {
        // The service list is forwarded as received; an empty list still arrives through
        // onSuccess, not onFailure.
        callback.onSuccess(response)
    }

}
