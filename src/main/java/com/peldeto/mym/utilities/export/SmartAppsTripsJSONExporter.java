package com.peldeto.mym.utilities.export;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.carprotocol.smartapps.dao.AlertDAO;
import com.peldeto.carprotocol.smartapps.dao.TripDAO;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one JSON array with an entry per VIN, each holding its trips, and writes it to the
 * "export" cache directory. Each call to export() rebuilds the array from scratch, so earlier
 * calls leave nothing behind.
 */
public class SmartAppsTripsJSONExporter {
	
	/* VIN */
	private static final String VIN = "vin";
	/* TRIPS */
	private static final String TRIPS = "trips";
	/* TRIP ID */
	private static final String TRIP_ID = "id";
	/* DATE INFO START */
	private static final String START_DATE_TIME = "startDateTime";
	/* START MILEAGE */
	private static final String START_MILEAGE = "startMileage";
	/* POS INFO START */
	private static final String START_POS_LATITUDE = "startPosLatitude";
	private static final String START_POS_LONGITUDE = "startPosLongitude";
	private static final String START_POS_ADDRESS = "startPosAddress";
	/* DATE INFO END */
	private static final String END_DATE_TIME = "endDateTime";
	/* END MILEAGE */
	private static final String END_MILEAGE = "endMileage";
	/* POS INFO END */
	private static final String END_POS_LATITUDE = "endPosLatitude";
	private static final String END_POS_LONGITUDE = "endPosLongitude";
	private static final String END_POS_ADDRESS = "endPosAddress";
	/* POS INFO DESTINATION */
	private static final String DEST_POS_LATITUDE = "destLatitude";
	private static final String DEST_POS_LONGITUDE = "destLongitude";
	private static final String DEST_POS_ADDRESS = "destAddress";
	/* DISTANCE */
	private static final String DISTANCE = "distance";
	/* CONSUMPTION */
	private static final String CONSUMPTION = "consumption";
	/* FUEL AUTONOMY */
	private static final String FUEL_AUTONOMY = "fuelAutonomy";
	/* FUEL LEVEL */
	private static final String FUEL_LEVEL = "fuelLevel";
	/* MAINTENANCE DAYS */
	private static final String MAINTENANCE_DAYS = "maintenanceDays";
	/* MAINTENANCE DISTANCE */
	private static final String MAINTENANCE_DISTANCE = "maintenanceDistance";
	/* MAINTENANCE PASSED */
	private static final String MAINTENANCE_PASSED = "maintenancePassed";
	/* ALERTS ACTIVE */
	private static final String ALERTS_ACTIVE = "alertsActive";
	/* ALERTS RESOLVED */
	private static final String ALERTS_RESOLVED = "alertsResolved";
	/* ALERT CODE */
	private static final String ALERT_CODE = "code";
	
	private static final String CACHE_DIR = "export";
	private String filename;
	private TripDAO tripDAOSmartApps;
	private AlertDAO alertDAOSmartApps;
	private com.peldeto.mmx.car.protocol.smartapps.cea.dao.TripDAO tripDAOCEA;
	private com.peldeto.mmx.car.protocol.smartapps.cea.dao.AlertDAO alertDAOCEA;

	private JSONArray vehiclesJSONArray;

	public SmartAppsTripsJSONExporter(final Context context, final String filename) {
		this.filename = filename;
		tripDAOSmartApps = new TripDAO(context);
		alertDAOSmartApps = new AlertDAO(context);
		tripDAOCEA = new com.peldeto.mmx.car.protocol.smartapps.cea.dao.TripDAO(context);
		alertDAOCEA = new com.peldeto.mmx.car.protocol.smartapps.cea.dao.AlertDAO(context);

	}

	/**
	 * Returns a content URI through the FileProvider so the file can be shared outside the app.
	 * Either VIN list may be empty, which gives an empty array. Returns null if the file could not
	 * be written.
	 */
	public Uri export(final Context context, final List<String> smartAppsVins, final List<String> ceaVins) {

		vehiclesJSONArray = new JSONArray();
		// GET TRIPS FOR EACH SMART APPS VIN
		for (String vin : smartAppsVins) {
			List<TripBO> trips = tripDAOSmartApps.getAllTrips(vin);
			// need to reverse the list cause it's in DESC we need it ASC
			Collections.reverse(trips);
			List<AlertBO> allAlerts = alertDAOSmartApps.getAllAlerts(vin);
			exportVehicle(vin, trips, allAlerts);
		}

		// GET TRIPS FOR EACH CEA VIN
		for (String ceaVin : ceaVins) {
			// get trips from cea db
			List<TripBO> trips = tripDAOCEA.getAllTrips(ceaVin);
			// get trips from smart_apps db (in case we upgraded from smart_apps)
			List<TripBO> smartAppsTrips = tripDAOSmartApps.getAllTrips(ceaVin);
			// The CEA trips come first and the smart_apps trips are appended after them. After the
			// reversal, the smart_apps trips come first. The result is ascending only if each list
			// comes back newest first and every smart_apps trip is older than every CEA trip.
			trips.addAll(smartAppsTrips);
			// need to reverse the list cause it's in DESC we need it ASC
			Collections.reverse(trips);
			// get alerts from cea db
			List<AlertBO> allAlerts = alertDAOCEA.getAllAlerts(ceaVin);
			exportVehicle(ceaVin, trips, allAlerts);
		}

		GsonBuilder builder = new GsonBuilder();
		builder.setPrettyPrinting();
		Gson gson = builder.disableHtmlEscaping().create();

		JsonParser parser = new JsonParser();
		JsonElement el = parser.parse(vehiclesJSONArray.toString());

		String prettyJson = gson.toJson(el);

		// getCacheDir deletes every file already in the export directory before this one is
		// written.
		File file = exportJSONInCache(getCacheDir(context), prettyJson);
		if (file == null) {
			return null;
		}

		return FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), file);

	}

	/**
	 * A JSONException here drops the whole vehicle from the output, not just one trip.
	 */
	private void exportVehicle(final String vin, final List<TripBO> trips, final List<AlertBO> alerts) {
		JSONObject vehicleJSONObj = new JSONObject();
		try {
			vehicleJSONObj.put(VIN, vin);
			JSONArray tripsArry = new JSONArray();
			for (TripBO tripBO : trips) {
				exportTrip(alerts, tripsArry, tripBO);
			}
			vehicleJSONObj.put(TRIPS, tripsArry);

			vehiclesJSONArray.put(vehicleJSONObj);
		} catch (JSONException e) {
			Logger.get().e(this.getClass(), " ", "exportVehicle", "Could not parse Vehicle Data", e);
		}
	}

	/**
	 * A trip is left out if toTripJSONObject returns null or throws. The other trips of the
	 * vehicle are still written.
	 */
	private void exportTrip(final List<AlertBO> alerts, final JSONArray tripsArry, final TripBO tripBO) {
		try {

			JSONObject tripJSONObject = toTripJSONObject(tripBO, alerts);
			if (tripJSONObject != null)
				tripsArry.put(tripJSONObject);
		} catch (JSONException e) {
			Logger.get().e(this.getClass(), " ", "toTripJSONObject", "Could not parse TripBO", e);
		}
	}

	/**
	 * This method creates a new TripJSONObject.
	 * 
	 * @param tripBO
	 * @param alerts
	 * @return the created TripJSONObject
	 * @throws JSONException
	 */
	private JSONObject toTripJSONObject(final TripBO tripBO, final List<AlertBO> alerts) throws JSONException {
		/** Dont export empty trips **/
		if(tripBO.getCarInfoStart().getDateInfo() == null || tripBO.getCarInfoEnd().getDateInfo() == null) {
			// Trips without a start or end date are left out. Every later field and the alert
			// matching rely on both dates.
			return null;
		}
		JSONObject tripJSONObject = new JSONObject();
		tripJSONObject.put(TRIP_ID, tripBO.getIdTrip());
		// Dates are written in whole seconds since the epoch, for example 1500000000123 ms becomes
		// 1500000000. The alert matching below still uses milliseconds.
		tripJSONObject.put(START_DATE_TIME, tripBO.getCarInfoStart().getDateInfo().getTime() / 1000);
		// Mileage is rounded to one decimal, for example 12345.67f becomes 12345.7.
		tripJSONObject.put(START_MILEAGE, round(tripBO.getCarInfoStart().getMileage(), 1));
		tripJSONObject.put(START_POS_LATITUDE, tripBO.getCarInfoStart().getLatitude());
		tripJSONObject.put(START_POS_LONGITUDE, tripBO.getCarInfoStart().getLongitude());
		tripJSONObject.put(START_POS_ADDRESS, tripBO.getCarInfoStart().getAddress());
		tripJSONObject.put(END_DATE_TIME, tripBO.getCarInfoEnd().getDateInfo().getTime() / 1000);
		tripJSONObject.put(END_MILEAGE, round(tripBO.getCarInfoEnd().getMileage(), 1));
		tripJSONObject.put(END_POS_LATITUDE, tripBO.getCarInfoEnd().getLatitude());
		tripJSONObject.put(END_POS_LONGITUDE, tripBO.getCarInfoEnd().getLongitude());
		tripJSONObject.put(END_POS_ADDRESS, tripBO.getCarInfoEnd().getAddress());
		tripJSONObject.put(DEST_POS_LATITUDE, tripBO.getCarInfoEnd().getDestinationLatitude());
		tripJSONObject.put(DEST_POS_LONGITUDE, tripBO.getCarInfoEnd().getDestinationLongitude());
		tripJSONObject.put(DEST_POS_ADDRESS, tripBO.getCarInfoEnd().getDestinationAddress());

		tripJSONObject.put(DISTANCE, tripBO.getDistance());
		tripJSONObject.put(CONSUMPTION, tripBO.getConsumption());

		tripJSONObject.put(FUEL_AUTONOMY, tripBO.getCarInfoEnd().getFuelAutonomy());
		tripJSONObject.put(FUEL_LEVEL, tripBO.getCarInfoEnd().getFuelLevel());
		tripJSONObject.put(MAINTENANCE_DAYS, tripBO.getCarInfoEnd().getNextMaintenanceDays());
		tripJSONObject.put(MAINTENANCE_DISTANCE, tripBO.getCarInfoEnd().getNextMaintenanceDistance());
		tripJSONObject.put(MAINTENANCE_PASSED, tripBO.getCarInfoEnd().isMaintenancePassed());
		// An alert can appear in the active list of several consecutive trips. It stays there as
		// long as it is still unresolved when each trip starts.
		tripJSONObject.put(ALERTS_ACTIVE, alertsBOActiveToJSON(alerts, tripBO.getIdTrip(),
				tripBO.getCarInfoStart().getDateInfo().getTime()));
		tripJSONObject.put(ALERTS_RESOLVED, alertsBOResolvedToJSON(alerts, tripBO.getCarInfoStart().getDateInfo()
				.getTime()));
		return tripJSONObject;
	}

	/**
	 * Export alerts
	 * 
	 * @param alerts
	 * @param idTrip
	 * @param startDate
	 * @return
	 */
	private JSONArray alertsBOActiveToJSON(final List<AlertBO> alerts, final long idTrip, final long startDate) {
		// An alert is active for a trip in two cases. Either it belongs to that trip, or it was
		// raised strictly before the trip started and was unresolved at that moment. If the
		// resolution time equals the start time exactly, the alert is listed as resolved, not
		// active. For alerts of other trips, getDateAlert must not be null.
		JSONArray alertsJSONArray = new JSONArray();
		for (AlertBO alertBO : alerts) {
			/* check if the alert is actif or not for the current trip */
			if (alertBO.getIdTrip() == idTrip || // -> get and normal alert
					(startDate > alertBO.getDateAlert().getTime() && // -> get alert only if current trip starts inside an alert that was not yet resolved (case of an alert started on a previous trip)
							(alertBO.getDateResolved() == null || (alertBO.getDateResolved() != null && startDate < alertBO.getDateResolved()
									.getTime())))) {
				JSONObject alertJSONObject = new JSONObject();
				try {
					alertJSONObject.put(ALERT_CODE, alertBO.getCode());
					alertsJSONArray.put(alertJSONObject);
				} catch (JSONException e) {
					Logger.get().e(this.getClass(), " ", "alertsBOActiveToJSON", "Could not parse alerts active", e);
				}
			}
		}
		return alertsJSONArray;
	}

	/**
	 * Export resolved alerts
	 * 
	 * @param alerts
	 * @param startDate
	 * @return
	 */
	private JSONArray alertsBOResolvedToJSON(final List<AlertBO> alerts, final long startDate) {
		JSONArray alertsJSONArray = new JSONArray();
		for (AlertBO alertBO : alerts) {
			// The match is exact to the millisecond. A resolution time even 1 ms off the trip
			// start is not listed.
			if (alertBO.getDateResolved() != null && alertBO.getDateResolved().getTime() == startDate) {
				JSONObject alertJSONObject = new JSONObject();
				try {
					alertJSONObject.put(ALERT_CODE, alertBO.getCode());
					alertsJSONArray.put(alertJSONObject);
				} catch (JSONException e) {
					Logger.get().e(this.getClass(), " ", "alertsBOResolvedToJSON", "Could not parse alerts active", e);
				}
			}
		}
		return alertsJSONArray;
	}

	/**
	 * Writes with FileWriter, which uses the platform default charset and replaces any earlier
	 * content of the file. Returns null when writing or closing the file failed.
	 */
	private File exportJSONInCache(final File cacheDir, final String jSONString) {
		FileWriter fstream = null;
		BufferedWriter out = null;
		File file = null;
		try {
			file = new File(cacheDir, filename);
			file.createNewFile();

			// Create the JSON file
			fstream = new FileWriter(file);
			out = new BufferedWriter(fstream);
			out.write(jSONString);
		} catch (IOException e) {
			Logger.get().e(this.getClass(), " ", "exportJSONInCache",
					"A error occured while writing the JSON File =>", e);
			file = null;
		} finally {
			try {
				if (out != null) {
					// Closing the BufferedWriter also closes fstream. The second close has no
					// further effect.
					out.close();
				}
				if (fstream != null) {
					fstream.close();
				}
			} catch (IOException e) {
				Logger.get().e(this.getClass(), " ", "exportJSONInCache", "Error closing streams =>", e);
				file = null;
			}
		}
		return file;
	}

	/**
	 * The CSV exporter uses the same "export" directory. Each export therefore deletes the other
	 * exporter's last file. File.delete fails on a subdirectory that still holds files.
	 */
	private File getCacheDir(final Context context) {
		File cacheDir = new File(context.getCacheDir(), CACHE_DIR);
		if (!cacheDir.exists()) {
			cacheDir.mkdir();
		} else {
			File[] listFiles = cacheDir.listFiles();
			for (File file : listFiles) {
				file.delete();
			}
		}
		return cacheDir;
	}

	/**
	 * This method allow to round a float number and convert it in BigDecimal.
	 * 
	 * @param floatNumber
	 *            the float to rounded
	 * @param scale
	 *            the nombr after the coma that we need to have.
	 * @return the number rounder and cast in BigDecimal.
	 */
	private BigDecimal round(final float floatNumber, final int scale) {
		// Going through Float.toString avoids the binary expansion. For example, new
		// BigDecimal(0.1f) would be 0.100000001490116…. With HALF_UP, 2.25f becomes 2.3.
		return new BigDecimal(Float.toString(floatNumber)).setScale(scale, BigDecimal.ROUND_HALF_UP);
	}
}
