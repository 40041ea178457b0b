package com.base.framework.datasources.impl.pims

import com.base.domain.entities.TripBOMyM
import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TdTrip
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson

/**
 * Handles the PIMS response of the trip data request
 */
internal class TripDataHandler(
    private val callback: CallBackListener<TripBOMyM?>?,
    private val impl: PIMSTripNDriveDataSourceImpl
) : Function1<Map<String, Any>, Unit> {
    /**
     * Here the result itself is a TdTrip, converted with the categories held by impl.
     */
    override operator fun invoke(response: Map<String, Any>) {
        val json = Gson().toJson(response)
        // The token carries TdTrip as the generic argument, so the result is not left as a map.
        val result: PimsResponse<TdTrip> =
            Gson().fromJson(json, TripDataResponseType().type)

        // A success with a null result calls nothing; a failure with a null error is reported
        // as a Failure with code -1.
        if (result.status.isPimsSuccess()) {
            // On success, pass the converted trip to the callback
            result.result?.let { tdTripResult -> callback?.invoke(tdTripResult.toTripBOMyM(impl.getCategories())) }
        } else {
            // On failure, pass the error details to the callback
            result.error?.let { error -> callback?.onError(Failure(error.code, error.label)) }
                ?: callback?.onError(Failure(-1, "PIMS Response cannot be determined"))
        }
    }
}
