/*
 * Converts a PIMS export reply map to JSON with Gson and parses it as PimsResponse<TripExport>. On
 * success it passes the export's file string to the callback. Otherwise it reports the reply's
 * error, or a Failure with code -1 when no error is given.
 */
package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TripExport
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson

internal class ExportTripsResponseHandler(private val callback: CallBackListener<String>?) :
	(Map<String, Any?>) -> Unit {
	override fun invoke(data: Map<String, Any?>) {
		val json = Gson().toJson(data)
		val type = ExportTripsResponseType().type
		val pimsResponse = Gson().fromJson<PimsResponse<TripExport>>(json, type)

		if (pimsResponse.status.isPimsSuccess())
			callback?.invoke(pimsResponse.result!!.file)
		else
			pimsResponse.error?.let { error -> callback?.onError(Failure(error.code, error.label)) }
				?: callback?.onError(Failure(-1, "PIMS Response cannot be determined"))
	}
}
