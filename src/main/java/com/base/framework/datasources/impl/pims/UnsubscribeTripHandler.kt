/*
 * Turns the raw PIMS map for a trip unsubscription into a typed PimsResponse by way of JSON, then
 * reports success or the error to the optional callback.
 */
package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson
import kotlin.Unit

/**
 * Reports the PIMS answer to a trip unsubscription to the callback.
 */
internal class UnsubscribeTripHandler(private val callback: CallBackListener<Unit>?) :
    Function1<Map<String, Any?>, Unit> {

    override fun invoke(response: Map<String, Any?>) {
        val gson = Gson()

        // Going through JSON lets Gson build the typed response from the loosely typed map.
        val json = gson.toJson(response)

        val type = UnsubscribeTripResponseType().type
        val pimsResponse: PimsResponse<Unit> = gson.fromJson(json, type)


        if (pimsResponse.status.isPimsSuccess()) {
            callback?.invoke(Unit)
        } else {
            // Code and label are null when the answer has no error object.
            callback?.onError(Failure(pimsResponse.error?.code, pimsResponse.error?.label))
        }
    }
}
