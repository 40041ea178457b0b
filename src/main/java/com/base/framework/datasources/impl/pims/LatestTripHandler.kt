package com.base.framework.datasources.impl.pims

import com.base.domain.entities.TripBOMyM
import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TripResult
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson

/**
 * Handles the PIMS response of the latest trip request
 */
internal class LatestTripHandler(
    private val callback: CallBackListener<TripBOMyM?>?,
    private val impl: PIMSTripNDriveDataSourceImpl
) : Function1<Map<String, Any>, Unit> {
    /**
     * Runs once per PIMS response. The untyped map is round-tripped through JSON so Gson can build
     * typed models.
     */
    override operator fun invoke(response: Map<String, Any>) {
        val json = Gson().toJson(response)
        // Without the token's generic type, nested objects would be parsed as plain maps.
        val result: PimsResponse<TripResult> =
            Gson().fromJson(json, LatestTripResponseType().type)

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
