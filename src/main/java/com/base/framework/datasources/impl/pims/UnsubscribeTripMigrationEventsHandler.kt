package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson
import kotlin.Unit

/**
 * Reports the PIMS answer to a trip migration events unsubscription to the callback.
 * A failure without an error object is reported with code -1.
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
            // A failed status without an error object is reported as a Failure with code -1.
            pimsResponse.error?.let {
                callback?.onError(Failure(it.code, it.label))
            } ?: callback?.onError(Failure(-1, "PIMS Response cannot be determined"))
        }
    }
}
