package com.base.authentication.framework.datasources.impl

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TrustedPhoneNumber
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson

/**
 * Trusted Phone number response handler
 */
internal class TrustedPhoneNumberResponseHandler(private val callback: CallBackListener<String>) :
    (Map<String, Any?>) -> Unit {
    /**
     * Round-trips the raw map through JSON so Gson can build the typed response. Parsing errors
     * are not caught here.
     */
    override fun invoke(response: Map<String, Any?>) {
        val json = Gson().toJson(response)
        val type = TrustedPhoneNumberResponseType().type
        val parsedResponse = Gson().fromJson<Any>(json, type) as PimsResponse<TrustedPhoneNumber>
        if (parsedResponse.status.isPimsSuccess()) {
            val phoneNumber = parsedResponse.result.phoneNumber
            callback.invoke(phoneNumber)
        } else {
            parsedResponse.error?.let { error -> callback.onError(Failure(error.code, error.label)) }
                ?: callback.onError(Failure(-1, "PIMS Response cannot be determined"))
        }
    }
}
