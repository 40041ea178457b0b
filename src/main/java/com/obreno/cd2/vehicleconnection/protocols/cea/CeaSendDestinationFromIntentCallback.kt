package com.obreno.cd2.vehicleconnection.protocols.cea

import com.obreno.cd2.careasyapps_navigation_component.CeaNavigationError
import com.obreno.cd2.careasyapps_navigation_component.CeaNavigationLocation
import com.obreno.cd2.careasyapps_navigation_component.CeaNavigationStatus
import com.obreno.cd2.careasyapps_navigation_component.NavigationStatusCallback
import com.obreno.cd2.vehicleconnection.VCLogger
import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.cd2.vehicleconnection.model.VCNavigationLocation
import com.obreno.cd2.vehicleconnection.model.VCNavigationStatus
import com.obreno.cd2.vehicleconnection.utils.toVCLocation

/**
 * VCNavigationComponent CEA NavigationComponent send destination callback wrapper
 *
 */
internal class CeaSendDestinationFromIntentCallback(
    private val success: (VCNavigationLocation, VCNavigationStatus) -> Unit,
    private val failure: (VCError) -> Unit,
) : NavigationStatusCallback
{
	/**
	 * Operation success notification to the user
	 *
	 * @param location the [CeaNavigationLocation] representing the raw data provided by the user
	 * @param status the [CeaNavigationStatus] representing the CEA callback NavigationStatus
	 *
	 */
	override fun result(location: CeaNavigationLocation, status: CeaNavigationStatus)
	{
		VCLogger.d("sendDestinationFromIntent.result: ")
		VCLogger.d("location: $location")
		VCLogger.d("status: $status")

		// Only SENT and NOT_AVAILABLE map one to one. Any other CEA status is reported as UNKNOWN,
		// so success is still called with the converted location instead of failing.
		success(location.toVCLocation(), when (status) {
			CeaNavigationStatus.SENT -> VCNavigationStatus.SENT
			CeaNavigationStatus.NOT_AVAILABLE -> VCNavigationStatus.NOT_AVAILABLE
			else -> VCNavigationStatus.UNKNOWN
		})
	}

	/**
	 * Error notification to the user
	 *
	 * @param error the [CeaNavigationError] representing the CEA callback NavigationError
	 *
	 */
	override fun error(error: CeaNavigationError)
	{
		VCLogger.d("sendDestinationFromIntent.error: ")
		VCLogger.d("error: $error")
		// For code 30600 the nested subError is reported as a CeaError with its own code and
		// description. Every other code is passed on unchanged as a NavigationError.
		if (error.code == 30600)
		{
			failure(VCError.CeaError(error.subError.code, error.subError.message))
		}
		else
		{
			failure(VCError.NavigationError(error.code, error.description))
		}
	}

}
