package com.base.framework.datasources.impl.pims

import com.base.domain.entities.TripPositionBOMyM
import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TdTrip
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson

/**
 * Handles the PIMS response of the trip positions request
 */
internal class TripPositionsHandler(
    private val callback: CallBackListener<List<TripPositionBOMyM>>?
) : Function1<Map<String, Any>, Unit> {
    /**
     * Parses the same TdTrip shape as the trip data request, but keeps only the trip's endpoints.
     */
    override operator fun invoke(response: Map<String, Any>) {
        val json = Gson().toJson(response)
        val result: PimsResponse<TdTrip> =
            Gson().fromJson(json, TripPositionsResponseType().type)

        // A success with a null result calls nothing; a failure with a null error is reported
        // as a Failure with code -1.
        if (result.status.isPimsSuccess()) {
            // On success, pass the start and end positions of the trip to the callback
            result.result?.let { tdTripResult ->
                val positions = mutableListOf<TripPositionBOMyM>()
                // Order matters: index 0 is always the start position and index 1 the end, so the
                // list has exactly two entries.
                positions.add(tdTripResult.toTripPositionBOMyMStartPosition())
                positions.add(tdTripResult.toTripPositionBOMyMEndPosition())
                callback?.invoke(positions)
            }

        } else {
            // On failure, pass the error details to the callback
            result.error?.let { error -> callback?.onError(Failure(error.code, error.label)) }
                ?: callback?.onError(Failure(-1, "PIMS Response cannot be determined"))
        }
    }
}
