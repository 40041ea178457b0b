/*
 * Converts a raw PIMS response map for a trip list into domain trips for an optional listener. On
 * success, the trips go through the data source's converter; any other status goes to onError.
 */
package com.base.framework.datasources.impl.pims

import com.base.domain.entities.TripBOMyM
import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TripListResponse
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson

internal class ListTripsByDatesCallback(
    private val callback: CallBackListener<List<TripBOMyM>>?,
    private val impl: PIMSTripNDriveDataSourceImpl): (Map<String, Any>) -> Unit{

    override fun invoke(response: Map<String, Any>) {
        // Turning the map back into JSON lets Gson rebuild the nested values as the generic type
        // held by the token.
        val result = Gson().fromJson((Gson().toJson(response)), ListTripsResponseType().type) as PimsResponse<TripListResponse>
        if (result.status.isPimsSuccess()){
            // A successful status without a result body throws a NullPointerException here.
            callback?.invoke(impl.getTripBoMyMList(result.result!!.trips))
        } else {
            // A failing status without an error object is reported as a Failure with code -1.
            result.error?.let { error ->
                callback?.onError(Failure(error.code, error.label))}
                ?: callback?.onError(Failure(-1, "PIMS Response cannot be determined"))
        }

    }
}
