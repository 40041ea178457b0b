/*
 * Handles the PIMS reply to a trip merge. The map is reparsed as a single trip; on success that
 * trip is converted with the data source's categories and sent to the listener.
 */
package com.base.framework.datasources.impl.pims

import com.base.domain.entities.TripBOMyM
import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TdTrip
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson

internal class MergeTripsCallback(
    private val callback: CallBackListener<TripBOMyM?>?,
    private val impl: PIMSTripNDriveDataSourceImpl) : (Map<String, Any>) -> Unit{

    override fun invoke(response: Map<String, Any>) {
        val result = Gson().fromJson((Gson().toJson(response)), MergeTripsResponseType().type) as PimsResponse<TdTrip>
        if(result.status.isPimsSuccess()){
            // A successful status with no trip calls neither invoke nor onError, so the listener
            // hears nothing.
            result.result?.let {
                callback?.invoke(it.toTripBOMyM(impl.getCategories()))
            }
        } else {
            result.error?.let {
                callback?.onError(Failure(it.code, it.label))
            } ?: callback?.onError(Failure(-1, "PIMS Response cannot be determined"))
        }
    }
}
