package com.obreno.pims.core.managers

import com.obreno.mmx.uvs.model.Steps
import com.obreno.mmx.uvs.model.UVSError
import com.obreno.pims.core.callbacks.UVSCallback

/**
 * [PIMSCoreManagerGetStepStatusByServiceIdsCallback] - This class implements the getStepStatusByServiceIds option of the UVSManager for the Core Manager
 * @property callback Callback to manage the response of the triggered service
 */
internal class PIMSCoreManagerGetStepStatusByServiceIdsCallback (private val callback : UVSCallback<Steps>) : com.obreno.mmx.uvs.contract.callbacks.UVSCallback<Steps> {
    /**
     * [onFailure] - This function is executed when the service response failed
     * @param error Error provided in case that request was not completed
     */
    override fun onFailure(error: UVSError) {
        // The UVSError is forwarded unchanged when the step status request by service ids fails.
        callback.onFailure(error)
    }

    /**
     * [onSuccess] - This function is executed when the service response was successful
     * @param response [Steps] of the response with the state of the service
     */
    override fun onSuccess(response: Steps) {
        // The Steps object is passed on as received, with no filtering of its content.
        callback.onSuccess(response)
    }

}
