/*
 * Turns the raw PIMS map for a connection unsubscription into a typed PimsResponse by way of JSON,
 * then reports success or the error to the optional callback.
 */
package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson
import kotlin.Unit

/**
 * Reports the PIMS answer to a connection unsubscription to the callback.
 */
internal class UnsubscribeConnectionHandler(private val callback: CallBackListener<Unit>?) :
    Function1<Map<String, Any?>, Unit> {

    override fun invoke(response: Map<String, Any?>) {
        val gson = Gson()

        val json = gson.toJson(response)

        // The TypeToken keeps the generic Unit argument that Gson needs to parse the response.
        val type = UnsubscribeConnectionResponseType().type
        val pimsResponse: PimsResponse<Unit> = gson.fromJson(json, type)


        if (pimsResponse.status.isPimsSuccess()) {
            callback?.invoke(Unit)
        } else {
            // Code and label are both null when the answer carries no error object.
            callback?.onError(Failure(pimsResponse.error?.code, pimsResponse.error?.label))
        }
    }
}
