/*
 * Parses a PIMS delete reply, converted from its map form with Gson into PimsResponse<Unit>. Only
 * the status matters: success yields Unit, and failure yields the reply's error code and label, or
 * code -1 if no error is given.
 */
package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson

internal class DeleteTripListResponseHandler(private val callback: CallBackListener<Unit>?) :
	(Map<String, Any?>) -> Unit {
	override fun invoke(data: Map<String, Any?>) {
		val json = Gson().toJson(data)
		val type = DeleteTripListResponseType().type
		val pimsResponse = Gson().fromJson<PimsResponse<Unit>>(json, type)

		if (pimsResponse.status.isPimsSuccess())
			callback?.invoke(Unit)
		else
			pimsResponse.error?.let { error -> callback?.onError(Failure(error.code, error.label)) }
				?: callback?.onError(Failure(-1, "PIMS Response cannot be determined"))
	}
}
