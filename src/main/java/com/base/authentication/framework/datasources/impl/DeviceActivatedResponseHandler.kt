package com.base.authentication.framework.datasources.impl

import com.base.framework.datasources.impl.pims.models.DeviceActivated
import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson

/**
 * Return Device activated response
 */
internal class DeviceActivatedResponseHandler(private val callback: CallBackListener<Boolean>) :
    (Map<String, Any?>) -> Unit {
    /**
     * Parsing errors propagate to the caller. A failed status with no error object is reported as
     * a Failure with code -1.
     */
    override fun invoke(response: Map<String, Any?>) {
        val json = Gson().toJson(response)
        val type = DeviceActivatedResponseType().type
        val parsedResponse = Gson().fromJson<Any>(json, type) as PimsResponse<DeviceActivated>
        if (parsedResponse.status.isPimsSuccess()) {
            // Give the answer
            val isDeviceActivated = parsedResponse.result.isDeviceActivated
            // A null flag on a successful response produces no callback.
            isDeviceActivated?.let { callback.invoke(it) }
        } else {
            parsedResponse.error?.let { error -> callback.onError(Failure(error.code, error.label)) }
                ?: callback.onError(Failure(-1, "PIMS Response cannot be determined"))
        }
    }
}
