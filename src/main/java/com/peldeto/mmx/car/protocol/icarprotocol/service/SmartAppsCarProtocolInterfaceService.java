package com.peldeto.mmx.car.protocol.icarprotocol.service;

import android.content.Context;
import android.net.Uri;

import java.util.List;

/**
 * The SmartApps v1 protocol service: a car protocol service that also activates vehicles and
 * imports and exports their trips.
 */
public interface SmartAppsCarProtocolInterfaceService extends CarProtocolInterfaceService {

	/**
	 * Sets the vehicle's activation pending again
	 */
	void resetActivation(String vin);

	/**
	 * Ends the vehicle's pending activation
	 */
	void activateVehicle(String vin);

	void importTrips(Context context, String selectedCarVIN, Uri uri);

	/**
	 * @return the number of trips imported
	 */
	int importTrips(Context context, String selectedCarVIN, Uri uri, boolean convertDateToTimezone);

	/**
	 * @return the number of trips imported
	 */
	int importTrips(Context context, String selectedCarVIN, String jsonString, boolean convertDateToTimezone);

	/**
	 * @return the exported file, null when no vehicle is given
	 */
	Uri exportTrips(Context context, List<String> vins, String filename);
}
