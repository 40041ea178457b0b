package com.base.framework.datasources.impl.pims

import com.base.domain.entities.TripBOMyM
import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TripResult
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson

/**
 * Handles the PIMS response of the earliest trip request
 */
internal class EarliestTripHandler(
    private val callback: CallBackListener<TripBOMyM?>?,
    private val impl: PIMSTripNDriveDataSourceImpl
) : Function1<Map<String, Any>, Unit> {
    /**
     * Runs once per PIMS response. The map arrives untyped, so it goes back through JSON to be
     * rebuilt as typed models.
     */
    override operator fun invoke(response: Map<String, Any>) {
        val json = Gson().toJson(response)
        // The type token keeps PimsResponse's generic argument, so nested fields become TripResult
        // and not raw maps.
        val result: PimsResponse<TripResult> =
            Gson().fromJson(json, EarliestTripResponseType().type)

        // A non-success status with a null error is reported as a Failure with code -1.
        if (result.status.isPimsSuccess()) {
            // On success, pass the trip (or null when there is none) to the callback
            callback?.invoke(result.result.trip?.toTripBOMyM(impl.getCategories()))
        } else {
            // On failure, pass the error details to the callback
            result.error?.let { error -> callback?.onError(Failure(error.code, error.label)) }
                ?: callback?.onError(Failure(-1, "PIMS Response cannot be determined"))
        }
    }
}
