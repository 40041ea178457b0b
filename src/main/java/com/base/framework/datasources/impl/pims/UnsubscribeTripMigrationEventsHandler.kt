package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson
import kotlin.Unit

/**
 * Reports the PIMS answer to a trip migration events unsubscription to the callback.
 * Errors are only reported when the response carries one.
 */
internal class UnsubscribeTripMigrationEventsHandler(private val callback: CallBackListener<Unit>?) :
    Function1<Map<String, Any?>, Unit> {

    override fun invoke(response: Map<String, Any?>) {
        val gson = Gson()

        val json = gson.toJson(response)

        val type = UnsubscribeTripMigrationEventsResponseType().type
        val pimsResponse: PimsResponse<Unit> = gson.fromJson(json, type)


        if (pimsResponse.status.isPimsSuccess()) {
            callback?.invoke(Unit)
        } else {
            // A failed status without an error object calls neither invoke nor onError, so the
            // callback never hears back.
            pimsResponse.error?.let {
                callback?.onError(Failure(it.code, it.label))
            }
        }
    }
}
