package com.obreno.cd2.vehicleconnection.protocols.cea

import com.obreno.cd2.careasyapps.CeaDeviceFactoryError
import com.obreno.cd2.careasyapps.devices.ICompletionCallback
import com.obreno.cd2.vehicleconnection.VCLogger
import com.obreno.cd2.vehicleconnection.model.VCError

/**
 * VCSmartAppsComponent CEA stopDiscover callback wrapper
 *
 * @param success the success handler that transmits a notification to the user - always empty
 * @param failure the failure handler that transmits a notification to the user - emits [VCError]
 * representing errors that could occur during the operation
 *
 */
internal class CeaStopDiscoverCallback(
	private val success: () -> Unit,
	private val failure: (VCError) -> Unit
) : ICompletionCallback
{
	/**
	 * Operation success notification to the user
	 */
	override fun result()
	{
		VCLogger.d("stopDiscover.result: ")
		success()
	}

	/**
	 * Error notification to the user
	 *
	 * @param error the [CeaDeviceFactoryError] representing the CEA callback DeviceFactoryError
	 *
	 */
	override fun error(error: CeaDeviceFactoryError)
	{
		VCLogger.d("stopDiscover.error: ")
		VCLogger.d("error: $error")
		// The CEA factory error is passed on as a CeaError, keeping its code and message. This
		// method only calls failure and never calls success.
		failure(VCError.CeaError(error.code, error.message))
	}
}
