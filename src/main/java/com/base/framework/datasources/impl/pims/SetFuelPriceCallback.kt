/*
 * Parses the PIMS reply to a fuel price update and tells the optional listener only whether it
 * worked. Success calls invoke with Unit, and any other status calls onError with the server's
 * code and label.
 */
package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson

internal class SetFuelPriceCallback(private val callback: CallBackListener<Unit>?)
    : (Map<String, Any>) -> Unit{

    override fun invoke(response: Map<String, Any>) {
        // The payload is typed Unit, so only the status and error fields affect the outcome.
        val result = Gson().fromJson((Gson().toJson(response)), SetFuelPriceResponseType().type) as PimsResponse<Unit>
        if(result.status.isPimsSuccess()){
            callback?.invoke(Unit)
        } else {
            // A failing status without an error object is reported as a Failure with code -1.
            result.error?.let { error ->
                callback?.onError(Failure(error.code, error.label))
            } ?: callback?.onError(Failure(-1, "PIMS Response cannot be determined"))
        }
    }
}
