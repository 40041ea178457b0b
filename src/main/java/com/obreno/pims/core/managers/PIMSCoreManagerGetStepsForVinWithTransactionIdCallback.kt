package com.obreno.pims.core.managers

import com.obreno.mmx.uvs.model.Steps
import com.obreno.mmx.uvs.model.UVSError
import com.obreno.pims.core.callbacks.UVSCallback

/**
 * [PIMSCoreManagerGetStepsForVinWithTransactionIdCallback] - This class implements the getStepsForVin option of the UVSManager for the Core Manager
 * @property callback Callback to manage the response of the triggered service
 */
internal class PIMSCoreManagerGetStepsForVinWithTransactionIdCallback (private val callback : UVSCallback<Steps>) : com.obreno.mmx.uvs.contract.callbacks.UVSCallback<Steps> {
    /**
     * [onFailure] - This function is executed when the service response failed
     * @param error Error provided in case that request was not completed
     */
    override fun onFailure(error: UVSError) {
        // The UVSError is forwarded unchanged when the steps request for the VIN fails.
        callback.onFailure(error)
    }

    /**
     * [onSuccess] - This function is executed when the service response was successful
     * @param response [Steps] of the response with the asked information of the step certification
     */
    override fun onSuccess(response: Steps) {
        // The Steps object is passed on as received, with no filtering of its content.
        callback.onSuccess(response)
    }
}
