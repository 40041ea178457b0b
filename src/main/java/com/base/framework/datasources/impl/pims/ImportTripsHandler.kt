package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TripImportResult
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson

/**
 * Handles the PIMS response of the trip import request
 */
internal class ImportTripsHandler(
    private val callback: CallBackListener<TripImportResult>?,
    private val impl: PIMSTripNDriveDataSourceImpl
) : Function1<Map<String, Any>, Unit> {
    /**
     * Besides answering the caller, this handler also feeds impl's shared import observable.
     */
    override operator fun invoke(response: Map<String, Any>) {
        val json = Gson().toJson(response)
        val result: PimsResponse<TripImportResult> =
            Gson().fromJson(json, ImportTripsResponseType().type)

        // Both the callback and the observable get notified, so observers still receive imports
        // when callback is null.
        if (result.status.isPimsSuccess()) {
            // On success, pass the import result to the callback and the observable
            callback?.invoke(result.result)
            // The observable is updated only after the callback has returned.
            impl.getImportedTripsObservable().postValue(result.result)
        } else {
            // On failure, pass the error details to the callback and the observable
            result.error?.let { error -> callback?.onError(Failure(error.code, error.label)) }
                ?: callback?.onError(Failure(-1, "PIMS Response cannot be determined"))
            // A separate Failure is built for the observable. A null error gives both
            // notifications a Failure with code -1.
            result.error?.let { error -> impl.getImportedTripsObservable().postError(
                Failure(
                    error.code,
                    error.label
                )
            ) } ?: impl.getImportedTripsObservable().postError(Failure(-1, "PIMS Response cannot be determined"))
        }
    }
}
