/*
 * Parses a raw response map into PimsResponse<OTPCodeWithPin> and reports through a listener
 * rather than a coroutine. A success status passes the otp value to invoke, otherwise onError gets
 * the server's code and label or Failure(-1, ...). There is no try/catch, so a Gson exception
 * reaches whoever calls invoke, and a null callback receives nothing.
 */
package com.base.authentication.framework.datasources.impl

import com.base.framework.datasources.impl.pims.models.OTPCodeWithPin
import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson

internal class OtpCodeResponseHandler(
    val callback: CallBackListener<String>?
) : (Map<String, Any?>) -> Unit {
    override fun invoke(response: Map<String, Any?>) {
        val json = Gson().toJson(response)
        val type = OtpCodeWithPinResponseType().type
        val result: PimsResponse<OTPCodeWithPin> = Gson().fromJson(json, type)
        if (result.status.isPimsSuccess()) {
            callback?.invoke(result.result.otp)
        } else {
            // Without an error object the fallback still reports a Failure, so the listener always
            // hears back on this path when it is set.
            result.error?.let { callback?.onError(Failure(it.code, it.label)) }
                ?: callback?.onError(Failure(-1, "PIMS Response cannot be determined"))
        }
    }
}
