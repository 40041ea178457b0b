package com.obreno.cd2.vehicleconnection.protocols.cea

import android.content.Intent

import com.obreno.cd2.careasyapps.CeaBrand
import com.obreno.cd2.careasyapps.CeaEnvironment
import com.obreno.cd2.careasyapps.devices.Altran.AltranDevice
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice
import com.obreno.cd2.vehicleconnection.callbacks.internal.CeaCallback
import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.cd2.vehicleconnection.model.VCNavigationLocation
import com.obreno.cd2.vehicleconnection.model.VCNavigationStatus
import com.obreno.cd2.vehicleconnection.model.VCPrivacy
import com.obreno.cd2.vehicleconnection.model.VCTrip

/**
 * Interface for the Car Easy manager in ViCone
 *
 * @hide
 */
internal interface ICeaManager
{
	/**
	 * sets a [CeaCallback] implementation
	 * @param callback [CeaCallback] instance
	 */
	fun setCallback(callback: CeaCallback)

	/**
	 * Starts the discover of CEA devices
	 *
	 * @param brand [CeaBrand] to discover
	 * @param environment the [CeaEnvironment] to use
	 * @param success called once the discover has started
	 * @param failure called with the [VCError] if the discover fails
	 *
	 */
	fun discover(brand: CeaBrand,
	             environment: CeaEnvironment,
	             success: () -> Unit,
	             failure: (VCError) -> Unit,
	)

	/**
	 * Restarts the discover of CEA devices
	 *
	 * @param success called once the discover has restarted
	 * @param failure called with the [VCError] if the restart fails
	 *
	 */
	fun restartDiscover(success: () -> Unit, failure: (VCError) -> Unit)

	/**
	 * Stops the discover of CEA devices
	 */
	fun stopDiscover(success: () -> Unit, failure: (VCError) -> Unit)

	/**
	 * Disconnects the given Altran device
	 *
	 * @param device the [AltranDevice] to disconnect
	 * @param success called once the device is disconnected
	 * @param failure called with the [VCError] if the disconnection fails
	 *
	 */
	fun disconnectAltran(device: AltranDevice, success: () -> Unit, failure: (VCError) -> Unit)

	// Has no failure handler, so result receives a VCNavigationLocation and nothing else.
	fun getSuggestedDestination(result: (VCNavigationLocation?) -> Unit)

	fun getCoordinatesFromIntent(intent: Intent,
	                             success: (VCNavigationLocation) -> Unit,
	                             failure: (VCError) -> Unit,
	)

	fun getCoordinatesFromText(text: String,
	                           success: (VCNavigationLocation) -> Unit,
	                           failure: (VCError) -> Unit,
	)

	// Unlike the other operations, none of the three handlers carries data or a VCError.
	// lastTripNumber is passed as given.
	fun fixTripsStuck(device: CeaSmartAppsDevice, lastTripNumber : Int, onUpdate: () -> Unit, onFinish: () -> Unit, onFailure: () -> Unit)

	fun getPrivacy(device: CeaSmartAppsDevice,
					success: (VCPrivacy) -> Unit,
					failure: (VCError) -> Unit)

	// success carries no value, while VCTrip values arrive separately through result.
	fun subscribeTrips(device: CeaSmartAppsDevice,
						success: () -> Unit,
						result: (VCTrip) -> Unit,
						failure: (VCError) -> Unit)

	fun getStoredTrip(device: CeaSmartAppsDevice,
					result: (VCTrip) -> Unit,
					failure: (VCError) -> Unit)

	// success receives a Boolean, so an acknowledgement can end without a VCError yet still report
	// false.
	fun ackTrip(device: CeaSmartAppsDevice,
		tripNumber: Int,
		success: (Boolean) -> Unit,
		failure: (VCError) -> Unit)

	fun sendDestination(device: CeaSmartAppsDevice,
	                    location: VCNavigationLocation,
	                    success: (VCNavigationStatus) -> Unit,
	                    failure: (VCError) -> Unit)

	// Unlike sendDestination, success also receives a VCNavigationLocation alongside the status,
	// matching CeaSendDestinationFromIntentCallback. preserve is forwarded as given.
	fun sendDestinationFromIntent(device: CeaSmartAppsDevice,
	                              intent: Intent,
	                              preserve: Boolean,
	                              success: (VCNavigationLocation, VCNavigationStatus) -> Unit,
	                              failure: (VCError) -> Unit)

	fun sendDestinationFromText(device: CeaSmartAppsDevice,
	                            text: String,
	                            preserve: Boolean,
	                            success: (VCNavigationLocation, VCNavigationStatus) -> Unit,
	                            failure: (VCError) -> Unit)

	fun getCarData(device: CeaSmartAppsDevice,
		           success: (Map<String, String>) -> Unit,
		           failure: (VCError) -> Unit)

	// activate, positionRecording and clearTrips are independent flags, and success carries no
	// value.
	fun configureSmartapps(device: CeaSmartAppsDevice,
	                       activate: Boolean,
	                       positionRecording: Boolean,
	                       clearTrips: Boolean,
	                       success: () -> Unit,
	                       failure: (VCError) -> Unit,
	)

	fun disconnectCea(device: CeaSmartAppsDevice, success: () -> Unit, failure: (VCError) -> Unit)
}
