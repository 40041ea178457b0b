package com.base.framework.datasources.impl.pims

import com.base.domain.entities.TripBOMyM
import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TripListResponse
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson

/**
 * Handles the PIMS response of the trip list request
 */
internal class ListTripsHandler(
    private val callback: CallBackListener<List<TripBOMyM>>?,
    private val impl: PIMSTripNDriveDataSourceImpl
) : Function1<Map<String, Any>, Unit> {
    /**
     * Trip conversion goes to impl, so this handler and the by-dates handler map trips the same
     * way.
     */
    override operator fun invoke(response: Map<String, Any>) {
        val json = Gson().toJson(response)
        // The token gives Gson the TripListResponse argument that erasure would otherwise drop.
        val result: PimsResponse<TripListResponse> =
            Gson().fromJson(json, ListTripsResponseType().type)

        // A non-success status with a null error is reported as a Failure with code -1.
        if (result.status.isPimsSuccess()) {
            // On success, pass the converted trips to the callback
            callback?.invoke(impl.getTripBoMyMList(result.result.trips))
        } else {
            // On failure, pass the error details to the callback
            result.error?.let { error -> callback?.onError(Failure(error.code, error.label)) }
                ?: callback?.onError(Failure(-1, "PIMS Response cannot be determined"))
        }
    }
}
