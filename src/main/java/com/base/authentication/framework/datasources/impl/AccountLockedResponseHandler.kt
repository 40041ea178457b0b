package com.base.authentication.framework.datasources.impl

import com.base.framework.datasources.impl.pims.models.AccountLocked
import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson

/**
 * Return Account locked response
 */
internal class AccountLockedResponseHandler(private val callback: CallBackListener<String>) :
    (Map<String, Any?>) -> Unit {
    /**
     * Parsing errors propagate to whoever invokes this handler. A failed status without an error
     * object is reported as a Failure with code -1.
     */
    override fun invoke(response: Map<String, Any?>) {
        // Serializes the map so Gson can rebuild it as the typed response.
        val json = Gson().toJson(response)
        val type = AccountLockedResponseType().type
        val parsedResponse = Gson().fromJson<Any>(json, type) as PimsResponse<AccountLocked>
        if (parsedResponse.status.isPimsSuccess()) {
            val isBlocked = parsedResponse.result.isAccountBlocked
            callback.invoke(isBlocked)
        } else {
            parsedResponse.error?.let { error -> callback.onError(Failure(error.code, error.label)) }
                ?: callback.onError(Failure(-1, "PIMS Response cannot be determined"))
        }
    }
}
