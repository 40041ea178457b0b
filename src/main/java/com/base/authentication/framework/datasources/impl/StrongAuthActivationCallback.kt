/*
 * Decodes a PIMS response map into PimsResponse<StrongAuthActivation> with a Gson round trip and
 * reports the outcome to a CallBackListener<String?>. It has the (Map<String, Any>) -> Unit shape
 * of the response lambdas handed to pims.
 */
package com.base.authentication.framework.datasources.impl

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.StrongAuthActivation
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal class StrongAuthActivationCallback(
    private val callback: CallBackListener<String?>
) : (Map<String, Any>) -> Unit {

    override fun invoke(response: Map<String, Any>) {
        val rawJsonFromMap = Gson().toJson(response)

        val strongAuthActivationResponseType =
            object : TypeToken<PimsResponse<StrongAuthActivation>>() {}.type

        val pimsResponse = Gson().fromJson<Any>(
            rawJsonFromMap,
            strongAuthActivationResponseType
        ) as PimsResponse<StrongAuthActivation>

        if (pimsResponse.status.isPimsSuccess()) {
            // Unlike strongAuthActivation, a null status is passed on as null, and the Failure
            // built from an error carries only its code and label, with no sub-error.
            callback.invoke(pimsResponse.result.status)
        } else {
            pimsResponse.error?.apply {
                callback.onError(
                    Failure(
                        code,
                        label
                    )
                )
            } ?: callback.onError(Failure(-1, "PIMS Response cannot be determined"))
        }
    }
}
