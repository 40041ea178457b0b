/*
 * Maps a PIMS reply into a trip count delivered through the callback. The reply is round-tripped
 * through Gson JSON into PimsResponse<TripsCountResponse> before its status is checked.
 */
package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TripsCountResponse
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson

internal class CountTripsByDatesResponseHandler(private val callback: CallBackListener<Int>?) :
	(Map<String, Any?>) -> Unit {
	override fun invoke(data: Map<String, Any?>) {
		val json = Gson().toJson(data)
		val type = CountTripsByDatesResponseType().type
		val pimsResponse = Gson().fromJson<PimsResponse<TripsCountResponse>>(json, type)

		if (pimsResponse.status.isPimsSuccess())
			// A null count on success becomes 0. A failed status sends the reply's error code and
			// label, or code -1 when the error is absent.
			callback?.invoke(pimsResponse.result!!.count ?: 0)
		else
			pimsResponse.error?.let { error ->
				callback?.onError(Failure(error.code, error.label))
			} ?: callback?.onError(Failure(-1, "PIMS Response cannot be determined"))
	}
}
