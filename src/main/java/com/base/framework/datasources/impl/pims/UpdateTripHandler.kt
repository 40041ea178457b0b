package com.base.framework.datasources.impl.pims

import com.base.domain.entities.TripBOMyM
import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TdTrip
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson

/**
 * Converts the updated trip from the PIMS answer and reports it to the callback.
 */
internal class UpdateTripHandler(
    private val callback: CallBackListener<TripBOMyM>?,
    private val impl: PIMSTripNDriveDataSourceImpl
) :
    Function1<Map<String, Any?>, Unit> {

    override fun invoke(response: Map<String, Any?>) {
        val gson = Gson()

        val json = gson.toJson(response)

        val type = UpdateTripResponseType().type
        val pimsResponse: PimsResponse<TdTrip> = gson.fromJson(json, type)


        if (pimsResponse.status.isPimsSuccess()) {
            // Categories are read from the data source at conversion time; a success without a
            // result calls nothing.
            pimsResponse.result?.let { callback?.invoke(it.toTripBOMyM(impl.getCategories())) }
        } else {
            // A failure without an error object is reported as a Failure with code -1.
            pimsResponse.error?.let { callback?.onError(Failure(it.code, it.label)) }
                ?: callback?.onError(Failure(-1, "PIMS Response cannot be determined"))
        }
    }
}
