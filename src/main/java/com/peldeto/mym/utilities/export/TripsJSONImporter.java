/*
 * Imports trips and their alerts from a JSON file, given by content URI, into local storage. The
 * stream is read as a top-level array of car objects, each with a vin and a trips array. readCar
 * dispatches on those two keys, readTrips turns each entry into a Trip through readTrip and
 * records its active and resolved alerts, and a doInsert method bulk-inserts the batch. A car goes
 * to the CEA DAOs when its VIN is in the list of CEA-eligible user cars built at the start of
 * readStream, and to the other DAOs otherwise. Trips that come before the vin key wait, with their
 * alerts, in instance fields until processTripsWithVIN handles them, and outcomes are posted as
 * sticky EventBus events: -1 for open or read errors, -2 for an unexpected JSON structure.
 */
package com.peldeto.mym.utilities.export;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolTripsImportErrorEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolTripsImportedEvent;
import com.peldeto.carprotocol.smartapps.dao.AlertDAO;
import com.peldeto.carprotocol.smartapps.dao.Trip;
import com.peldeto.carprotocol.smartapps.dao.TripDAO;
import com.peldeto.mmx.car.protocol.smartapps.export.TripJSON;
import com.peldeto.mmx.car.protocol.smartapps.export.TripJSON.AlertsJSON;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.utilities.MymService;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

/**
 * Keeps per-car parse state in instance fields that every read method shares, so calls made on one
 * instance are not independent of each other.
 */
public class TripsJSONImporter {

	/**
	 * Non-CEA trip and alert stores, used for any car whose VIN is not in vinCEAList.
	 */
	private TripDAO tripDAOSmartApps;
	private AlertDAO alertAltranDAO;

	/**
	 * Same-named DAOs from the CEA package, used when the car's VIN is CEA-eligible; the trip DAO
	 * takes the converted CEA Trip type.
	 */
	private com.peldeto.mmx.car.protocol.smartapps.cea.dao.TripDAO tripCeaDAO;
	private com.peldeto.mmx.car.protocol.smartapps.cea.dao.AlertDAO alertCeaDAO;

	/**
	 * Rebuilt in each readStream call and used by readTrips to bind one trip element at a time.
	 */
	private Gson gson;

	/**
	 * VINs of the user's cars that pass the CEA eligibility check, filled at the start of
	 * readStream; readTrips and processTripsWithVIN look the VIN up here to choose the DAOs.
	 */
	private List<String> vinCEAList;
	/**
	 * VIN of the car object now being read; null until its vin key is read, and reset by readCar
	 * for each object.
	 */
	private String readVin;
	/**
	 * Trips read before their car's vin key; non-null only while waiting, and set back to null by
	 * both insert methods, which is what readCar checks before calling processTripsWithVIN.
	 */
	private List<Trip> tripsToInsertNeedVin;
	/**
	 * Alert lists of waiting trips, keyed by trip number cast to int; a second trip with the same
	 * number replaces the first entry.
	 */
	private SparseArray<List<AlertsJSON>> alertActiveNeedVin = new SparseArray<>(), alertResolvedNeedVin = new SparseArray<>();

	/**
	 * Result of the latest bulk insert, not a running total: with several car objects only the
	 * last batch's count remains. Set to 0 at each importFile call and to -1 when the file cannot
	 * be opened.
	 */
	private int tripCount;

	/**
	 * All four DAOs are made once from the application context and reused for every import on this
	 * instance.
	 */
	public TripsJSONImporter(Context context) {
		tripDAOSmartApps = new TripDAO(context.getApplicationContext());
		alertAltranDAO = new AlertDAO(context.getApplicationContext());

		tripCeaDAO = new com.peldeto.mmx.car.protocol.smartapps.cea.dao.TripDAO(context.getApplicationContext());
		alertCeaDAO = new com.peldeto.mmx.car.protocol.smartapps.cea.dao.AlertDAO(context.getApplicationContext());

	}

	/**
	 * Subtracts the zone and daylight-saving offsets in effect at the given instant in the
	 * device's default zone. For a zone at +1 hour with DST active, 3,600,000 + 3,600,000 =
	 * 7,200,000 ms is removed; zones west of UTC have negative offsets, so the value grows
	 * instead.
	 */
	private static long getRealGMTDateInMs(long date) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date);

		int offsetToRemoveInMs = c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
		date -= offsetToRemoveInMs;
		return date;
	}
	
	/**
	 * Asynchronous entry point: the URI is opened on the caller's thread, parsing runs in an
	 * AsyncTask started by parseFile, and the count arrives later in a
	 * CarProtocolTripsImportedEvent. An open failure posts error -1 instead.
	 */
	public void importFile(Context context, final String selectedCarVIN, final Uri uri) {

		tripCount = 0;

		try {
			InputStream inputStream = context.getContentResolver().openInputStream(uri);
			parseFile(selectedCarVIN, uri, inputStream);
		} catch (FileNotFoundException e) {
			Logger.get().e(getClass(), " ", "importFile", "Error opening file URI : %s", e.getMessage());
			EventBus.getDefault().postSticky(new CarProtocolTripsImportErrorEvent(-1));
		}
	}

	/**
	 * Synchronous variant: the whole file is parsed on the caller's thread and the count of the
	 * last inserted batch is returned, or -1 if the URI could not be opened. Errors met while
	 * parsing only post events, so the return value then stays at 0 or at a count from an earlier
	 * batch. The flag selects the GMT shift in readTrips.
	 */
	public int importFile(Context context, final String selectedCarVIN, final Uri uri, boolean isXiaomiFormat) {

		tripCount = 0;
		try {
			InputStream inputStream = context.getContentResolver().openInputStream(uri);
			readStream(selectedCarVIN, inputStream, isXiaomiFormat);
		} catch (FileNotFoundException e) {
			Logger.get().e(getClass(), " ", "importFile", "Error opening file URI : %s", e.getMessage());
			EventBus.getDefault().postSticky(new CarProtocolTripsImportErrorEvent(-1));
			tripCount = -1;
		}

		return tripCount;
	}

	/**
	 * Starts a background parse only when the stream reports bytes available; a null stream, or
	 * one reporting 0 available bytes, ends the import with no event at all, the latter after
	 * being closed.
	 */
	private void parseFile(final String selectedCarVIN, final Uri uri, final InputStream inputStream) {
		try {
			if (inputStream != null) {
				if (inputStream.available() > 0) {
					Logger.get().i(getClass(), " ", "parseFile", "Starting trips imports from file =" + uri.toString());

					// The stream is handed to the task and closed by readStream on the worker
					// thread; tripCount is read back in onPostExecute on the main thread, after
					// the work has finished.
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... voids) {
							// This path always reads without the GMT shift.
							readStream(selectedCarVIN, inputStream, false);
							return null;
						}

						@Override
						protected void onPostExecute(Void aVoid) {
							super.onPostExecute(aVoid);
							// Posted even when readStream has already posted an error, because
							// readStream catches its own exceptions and returns normally.
							EventBus.getDefault().postSticky(new CarProtocolTripsImportedEvent(tripCount));
							Logger.get().i(getClass(), " ", "parseFile", "Trips import finished ");
						}
					}.execute();
				} else {
					inputStream.close();
				}
			}
		} catch (IOException e) {
			Logger.get().e(getClass(), " ", "parseFile", "Error reading file with URI : %s", e.getMessage());
			EventBus.getDefault().postSticky(new CarProtocolTripsImportErrorEvent(-1));
		}
	}

	/**
	 * Expects the root to be a JSON array whose elements are car objects. The CEA VIN list is
	 * rebuilt first so that every readTrips call can pick its DAOs. An IllegalStateException,
	 * which JsonReader throws when the next token is not the kind asked for, becomes error -2; any
	 * other exception becomes error -1.
	 */
	private void readStream(String selectedCarVIN, InputStream in, boolean isXiaomiFormat) {
		try {
			JsonReader reader = new JsonReader(new BufferedReader(new InputStreamReader(in, "UTF-8")));
			gson = new GsonBuilder().create();
			
			List<UserCarMergeBO> vehicles = MymService.getInstance().getUserCars();
            vinCEAList = new ArrayList<>();
            for (UserCarBO ucb : vehicles) {
                if (MymUserCarBOEligibility.isCEAEligible(ucb)) {
                    vinCEAList.add(ucb.getVin());
                }
            }

			reader.beginArray();
			while (reader.hasNext()) {
				readCar(reader, selectedCarVIN, isXiaomiFormat);
			}
			reader.endArray();
			reader.close();
		} catch (IllegalStateException e) {
			Logger.get().e(getClass(), " ", "readStream", "Error unknown JSON structure", e.getMessage());
			EventBus.getDefault().postSticky(new CarProtocolTripsImportErrorEvent(-2));
		}
		catch (Exception e) {
			Logger.get().e(getClass(), " ", "readStream", "Error reading stream", e.getMessage());
			EventBus.getDefault().postSticky(new CarProtocolTripsImportErrorEvent(-1));
		}
		finally {
			// The stream is closed here on every path, including success, so callers cannot reuse
			// it afterwards.
			if (in != null) try { in.close(); } catch (IOException ignored) { }
		}
	}

	/**
	 * Reads one car object. State left by the previous car is cleared first, so trips still
	 * waiting for a VIN that never arrived in their own object are dropped when the next object
	 * begins. The order of the two keys decides the path: vin before trips lets readTrips insert
	 * at once, while trips before vin makes readTrips buffer until the vin key triggers
	 * processTripsWithVIN.
	 */
	private void readCar(JsonReader reader, String selectedCarVIN, boolean isXiaomiFormat) throws IOException {
		reader.beginObject();
		readVin = null;
		tripsToInsertNeedVin = null;
		alertActiveNeedVin.clear();
		alertResolvedNeedVin.clear();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if ("vin".equalsIgnoreCase(name)) {
				readVin = reader.nextString();
				// An empty vin value falls back to the VIN chosen by the caller; if both are
				// empty, the empty string is kept and used as the VIN.
				if (TextUtils.isEmpty(readVin) && !TextUtils.isEmpty(selectedCarVIN)) {
					readVin = selectedCarVIN;
					Logger.get().d(getClass(), " ", "readCar", "No VIN in node, using default VIN = " + readVin);
				} else {
					Logger.get().d(getClass(), " ", "readCar", "Using VIN in node = " + readVin);
				}
				if (tripsToInsertNeedVin != null) {
					// If there were no vin while reading trips earlier
					processTripsWithVIN();
				}

			} else if ("trips".equalsIgnoreCase(name)) {
				// readVin is still null here when the trips array precedes the vin key.
				readTrips(readVin, reader, isXiaomiFormat);
			}
		}
		reader.endObject();
	}

	/**
	 * Finishes trips buffered by readTrips once the vin key arrives: stamps each with the VIN,
	 * records its stored alerts against that car, then inserts the whole batch into the CEA or
	 * non-CEA store. Active alerts are fetched again for each trip, so every trip sees the alerts
	 * inserted or resolved for earlier ones.
	 */
	private void processTripsWithVIN() {
		boolean isEligibleToCEA = vinCEAList.contains(this.readVin);
		for (Trip trip : tripsToInsertNeedVin) {
			trip.setVin(this.readVin);
			// Lookups use the same int cast as the keys put in readTrips; a trip with no stored
			// alerts gets null here and is skipped.
			List<AlertsJSON> alertsActive = alertActiveNeedVin.get((int) trip.getTripNumber());
			List<AlertsJSON> alertResolved = alertResolvedNeedVin.get((int) trip.getTripNumber());

			if ((alertsActive != null && !alertsActive.isEmpty()) || (alertResolved != null && !alertResolved.isEmpty())) {
				if (readVin != null) {
					List<AlertBO> currentAlerts;
					if (isEligibleToCEA) {
						currentAlerts = alertCeaDAO.getAllActiveAlerts(readVin);
					} else {
						currentAlerts = alertAltranDAO.getAllActiveAlerts(readVin);
					}
					try {
						readActiveAlerts(readVin, trip, alertsActive, currentAlerts, isEligibleToCEA);
						readResolvedAlerts(trip, alertResolved, currentAlerts, isEligibleToCEA);
					} catch (JSONException e) {
						Logger.get().e(getClass(), " ", "processTripsWithVIN", "An unexpected error occured for a trip =>", e);
					}
				} else {
					Logger.get().e(getClass(), " ", "processTripsWithVIN", "VIN is still unknown !! cannot process trips");
				}
			}
		}
		// Cleared before inserting; the insert methods in turn reset tripsToInsertNeedVin.
		alertActiveNeedVin.clear();
		alertResolvedNeedVin.clear();
		Logger.get().d(getClass(), " ", "processTripsWithVIN", "VIN for stand-by trips resolved. Now inserting...");
		if (isEligibleToCEA) {
			doInsertTripsCea(readVin, tripsToInsertNeedVin);
		} else {
			doInsertTripsAltran(readVin, tripsToInsertNeedVin);
		}
	}

	/**
	 * Reads one trips array. Each element is bound to TripJSON by Gson, converted by readTrip and
	 * collected; a failure in one trip is logged and only that trip is left out. With a VIN,
	 * alerts are stored per trip and the batch is inserted at the end; with a null VIN, trips and
	 * alerts are parked in fields for processTripsWithVIN. The third parameter receives the
	 * caller's format flag.
	 */
	private void readTrips(String vin, JsonReader reader, boolean convertDatesToRealGMT) throws IOException {
		Logger.get().d(getClass(), " ", "readTrips", "starting extracting trips for VIN = " + vin);
		reader.beginArray();
		List<Trip> tripsToInsert = new ArrayList<>();

		boolean isEligibleToCEA = vinCEAList.contains(vin);

		while (reader.hasNext()) {
			TripJSON tripJson = gson.fromJson(reader, TripJSON.class);
			if (tripJson != null) {
				Trip trip;
				try {
					trip = readTrip(vin, tripJson);

					if ((tripJson.getAlertsActive() != null && !tripJson.getAlertsActive().isEmpty())
							|| (tripJson.getAlertsResolved() != null && !tripJson.getAlertsResolved().isEmpty())) {
						if (vin != null) {
							// Fetched once per trip with alerts, so an alert inserted for an
							// earlier trip already counts as active for this one.
							List<AlertBO> currentAlerts = isEligibleToCEA ? alertCeaDAO.getAllActiveAlerts(vin) : alertAltranDAO.getAllActiveAlerts(vin);

							readActiveAlerts(vin, trip, tripJson.getAlertsActive(), currentAlerts, isEligibleToCEA);
							readResolvedAlerts(trip, tripJson.getAlertsResolved(), currentAlerts, isEligibleToCEA);
						} else {
							Logger.get().d(getClass(), " ", "readTrips", "VIN for these alerts have not been resolved yet.");
							// Both lists are stored even when one of them is null or empty;
							// processTripsWithVIN checks them again.
							alertActiveNeedVin.put((int) trip.getTripNumber(), tripJson.getAlertsActive());
							alertResolvedNeedVin.put((int) trip.getTripNumber(), tripJson.getAlertsResolved());
						}
					}
					// Runs after the alert handling above, so those alerts take the start time
					// from before this shift.
					if (convertDatesToRealGMT) {
						trip.setStartDateTime(getRealGMTDateInMs(trip.getStartDateTime()));
						trip.setEndDateTime(getRealGMTDateInMs(trip.getEndDateTime()));
					}
					tripsToInsert.add(trip);
				} catch (Exception e) {
					Logger.get().e(getClass(), " ", "readTrips", "An unexpected error occured for a trip =>", e);
				}
			}
		}

		// readVin equals vin at this point, since readCar passes readVin in.
		if (vin != null) {
			Logger.get().d(getClass(), " ", "readTrips", "Number of trips to be inserted into database = " + tripsToInsert.size());
			if (isEligibleToCEA) {
				doInsertTripsCea(readVin, tripsToInsert);
			} else {
				doInsertTripsAltran(readVin, tripsToInsert);
			}
		} else {
			Logger.get().d(getClass(), " ", "readTrips", "VIN for these trips have not been resolved yet. Not inserting the trips right now...");
			// A second trips key in the same object before vin would replace this buffer, while
			// the alert maps keep entries from both.
			tripsToInsertNeedVin = new ArrayList<>(tripsToInsert);
		}
		reader.endArray();
	}

	/**
	 * Bulk-inserts into the non-CEA store and stores the count in tripCount. For a non-empty batch
	 * it reads back the list's last trip by VIN and trip number to get its database id for
	 * CarProtocolNewTripEvent, then posts CarProtocolNewTripsEvent with every trip number in list
	 * order. Clearing tripsToInsertNeedVin records that nothing waits for a VIN.
	 */
	private void doInsertTripsAltran(String vin, List<Trip> tripsToInsert) {
		Logger.get().d(getClass(), " ", "doInsertTripsAltran", "Number of trips to be inserted into database ALTRAN= " + tripsToInsert.size());
		tripCount = tripDAOSmartApps.bulkInsertTrips(tripsToInsert);
		if (!tripsToInsert.isEmpty()) {
			TripBO tripFake = tripDAOSmartApps.getTripById(vin, tripsToInsert.get(tripsToInsert.size() - 1).getTripNumber());
			EventBus.getDefault().postSticky(new CarProtocolNewTripEvent(vin, tripFake.getIdTrip()));

			ArrayList<Long> importedTripNumbers = new ArrayList<>();
			for (Trip trip : tripsToInsert) {
				importedTripNumbers.add(trip.getTripNumber());
			}
			EventBus.getDefault().postSticky(new CarProtocolNewTripsEvent(vin, importedTripNumbers));
		}
		tripsToInsertNeedVin = null;
		Logger.get().d(getClass(), " ", "doInsertTripsAltran", "finished importing trips.");
	}

	/**
	 * Same steps as the non-CEA insert, after converting each Trip with toTripCea; the converted
	 * list keeps the input order, so its last element is the same trip.
	 */
	private void doInsertTripsCea(String vin, List<Trip> tripsToInsert) {
		Logger.get().d(getClass(), " ", "doInsertTripsCea", "Number of trips to be inserted into database CEA = " + tripsToInsert.size());

		List<com.peldeto.mmx.car.protocol.smartapps.cea.dao.Trip> tripsCeaToInsert = new ArrayList<>(tripsToInsert.size());
		for (Trip tmpTrip : tripsToInsert) {
			tripsCeaToInsert.add(toTripCea(tmpTrip));
		}
		tripCount = tripCeaDAO.bulkInsertTrips(tripsCeaToInsert);

		if (!tripsToInsert.isEmpty()) {
			TripBO tripFake = tripCeaDAO.getTripById(vin, tripsCeaToInsert.get(tripsCeaToInsert.size() - 1).getTripNumber());
			EventBus.getDefault().postSticky(new CarProtocolNewTripEvent(vin, tripFake.getIdTrip()));
			ArrayList<Long> importedTripNumbers = new ArrayList<>();
			for (com.peldeto.mmx.car.protocol.smartapps.cea.dao.Trip trip : tripsCeaToInsert) {
				importedTripNumbers.add(trip.getTripNumber());
			}
			EventBus.getDefault().postSticky(new CarProtocolNewTripsEvent(vin, importedTripNumbers));
		}
		tripsToInsertNeedVin = null;
		Logger.get().d(getClass(), " ", "doInsertTripsCea", "finished importing trips.");

	}

	/**
	 * Copies a parsed Trip field by field into the CEA Trip type. Travel time is recomputed from
	 * the end and start times in ms, for example 1,600,000 - 1,000,000 = 600,000.
	 */
	private com.peldeto.mmx.car.protocol.smartapps.cea.dao.Trip toTripCea(Trip tmpTrip) {
		com.peldeto.mmx.car.protocol.smartapps.cea.dao.Trip trip = new com.peldeto.mmx.car.protocol.smartapps.cea.dao.Trip();
		trip.setTripNumber(tmpTrip.getTripNumber());
		trip.setVin(tmpTrip.getVin());
		trip.setStartPositionLatitude(tmpTrip.getStartPositionLatitude());
		trip.setStartPositionLongitude(tmpTrip.getStartPositionLongitude());
		trip.setEndPositionLatitude(tmpTrip.getEndPositionLatitude());
		trip.setEndPositionLongitude(tmpTrip.getEndPositionLongitude());
		trip.setEndPositionAddressText(tmpTrip.getEndPositionAddressText());
		trip.setDestinationPositionLatitude(tmpTrip.getDestinationPositionLatitude());
		trip.setDestinationPositionLongitude(tmpTrip.getDestinationPositionLongitude());
		trip.setDestinationAddressText(tmpTrip.getDestinationAddressText());
		trip.setDestinationPositionAddressTextLength(tmpTrip.getDestinationPositionAddressTextLength());
		trip.setStartDateTime(tmpTrip.getStartDateTime());
		trip.setEndDateTime(tmpTrip.getEndDateTime());
		trip.setTravelTime(tmpTrip.getEndDateTime() - tmpTrip.getStartDateTime());
		trip.setStartMileage(tmpTrip.getStartMileage());
		trip.setEndMileAge(tmpTrip.getEndMileAge());
		trip.setDistance(tmpTrip.getDistance());
		// Set last, so the CEA trip keeps the mileage difference, not the copied distance, unless a
		// mileage is unavailable (-1).
		if (tmpTrip.getStartMileage() != -1 && tmpTrip.getEndMileAge() != -1) {
			trip.setDistance(tmpTrip.getEndMileAge() - tmpTrip.getStartMileage());
		}
		trip.setTripFuelConsumption(tmpTrip.getTripFuelConsumption());
		trip.setDaysUntilNextMaintenance(tmpTrip.getDaysUntilNextMaintenance());
		trip.setFuelAutonomy(tmpTrip.getFuelAutonomy());
		trip.setFuelLevel(tmpTrip.getFuelLevel());
		trip.setDistanceToNextMaintenance(tmpTrip.getDistanceToNextMaintenance());
		trip.setMaintenancePassed(tmpTrip.isMaintenancePassed());

		return trip;
	}

	/**
	 * Builds a Trip from one TripJSON entry with the given VIN, which is null while buffering.
	 * Positions are copied only when both coordinates are non-zero; an unknown destination is
	 * marked with -1 coordinates, while unknown start and end positions keep the Trip defaults.
	 */
	private Trip readTrip(String vin, TripJSON tripJson) {

		Trip trip = new Trip();

		trip.setVin(vin);

		// The JSON id, cast to int, becomes the trip number, which keys the buffered alerts and
		// the read-back after insert.
		trip.setTripNumber((int) tripJson.getId());

		trip.setVin(vin);

		if (tripJson.getStartPosLatitude() != 0 && tripJson.getStartPosLongitude() != 0) {
			trip.setStartPositionLatitude((float) tripJson.getStartPosLatitude());
			trip.setStartPositionLongitude((float) tripJson.getStartPosLongitude());
		}

		if (tripJson.getEndPosLatitude() != 0 && tripJson.getEndPosLongitude() != 0) {
			trip.setEndPositionLatitude((float) tripJson.getEndPosLatitude());
			trip.setEndPositionLongitude((float) tripJson.getEndPosLongitude());
			trip.setEndPositionAddressText(tripJson.getEndPosAddress());
		}

		if (tripJson.getDestLatitude() != 0 && tripJson.getDestLongitude() != 0) {
			trip.setDestinationPositionLatitude((float) tripJson.getDestLatitude());
			trip.setDestinationPositionLongitude((float) tripJson.getDestLongitude());
		} else {
			trip.setDestinationPositionLatitude(-1);
			trip.setDestinationPositionLongitude(-1);
		}
		if (tripJson.getDestAddress() != null) {
			trip.setDestinationAddressText(tripJson.getDestAddress());
		} else {
			trip.setDestinationPositionAddressTextLength((short) -1);
			trip.setDestinationAddressText(null);
		}

		// JSON times are in seconds and become ms, for example 1,500,000,000 s gives
		// 1,500,000,000,000 ms; the long literal makes the product a long even if the getter
		// returns an int.
		trip.setStartDateTime(tripJson.getStartDateTime() * 1000l);
		trip.setEndDateTime(tripJson.getEndDateTime() * 1000l);

		trip.setTravelTime(trip.getEndDateTime() - trip.getStartDateTime());

		trip.setStartMileage(tripJson.getStartMileage());
		trip.setEndMileAge(tripJson.getEndMileage());

		// A non-positive distance falls back to the mileage difference, for example 12,045 -
		// 12,000 = 45, or to -1 when a mileage is unavailable (-1).
		if (tripJson.getDistance() > 0) {
			trip.setDistance(tripJson.getDistance());
		} else {
			trip.setDistance(trip.getStartMileage() != -1 && trip.getEndMileAge() != -1 ?
					trip.getEndMileAge() - trip.getStartMileage()
					: -1);
		}

		trip.setTripFuelConsumption((float) tripJson.getConsumption());

		trip.setDaysUntilNextMaintenance((int) tripJson.getMaintenanceDays());

		// Values outside the short range do not survive these narrowing casts.
		trip.setFuelAutonomy((short) tripJson.getFuelAutonomy());

		trip.setFuelLevel((short) tripJson.getFuelLevel());
		trip.setDistanceToNextMaintenance((int) tripJson.getMaintenanceDistance());
		trip.setMaintenancePassed(tripJson.isMaintenancePassed());

		return trip;
	}

	/*
	 * Marks the currently active alert having each given code as resolved at
	 * the start date of the trip
	 */
	private void readResolvedAlerts(Trip trip, List<AlertsJSON> tripsWithAlerts, List<AlertBO> currentAlerts, boolean isEligibleToCEA) throws JSONException {

		if (tripsWithAlerts != null && !tripsWithAlerts.isEmpty()) {
			for (AlertsJSON alertJSON : tripsWithAlerts) {
				String code = alertJSON.getCode();
				if (code != null) {
					// Takes the first match in the list from the DAO and changes it in place, so
					// two resolved entries with the same code update the same alert twice; a code
					// with no active alert is ignored.
					AlertBO alert = getLastActiveAlert(currentAlerts, code);
					AlertBO alertToUpdate;
					if (alert != null) {
						alert.setDateResolved(new Date(trip.getStartDateTime()));

						if (isEligibleToCEA) {
							alertToUpdate = alertCeaDAO.updateAlert(alert);
						} else {
							alertToUpdate = alertAltranDAO.updateAlert(alert);
						}
						if (alertToUpdate != null) {
							Logger.get().d(getClass(), " ", "", "alert resolved =>" + alertToUpdate.toString());
						}
					}
				}
			}
		}
	}

	/*
	 * Insert all active alerts for an array of alerts previously computed. If
	 * the alert currently exists in the database (i.e is ACTIVE), then nothing
	 * will be done
	 */
	private void readActiveAlerts(String carId, Trip currentTrip, List<AlertsJSON> tripsWithAlerts, List<AlertBO> currentAlerts, boolean isEligibleToCEA)
			throws JSONException {

		if (tripsWithAlerts != null && !tripsWithAlerts.isEmpty()) {
			// Keeps the same code from being inserted twice for one trip, since currentAlerts is
			// not refreshed after each insert.
			Set<String> existingAlertCode = new HashSet<String>();
			for (AlertsJSON alertJSON : tripsWithAlerts) {
				AlertBO alert = new AlertBO();

				String code = alertJSON.getCode();
				if (code != null && !existingAlertCode.contains(code)) {
					if (getLastActiveAlert(currentAlerts, code) == null) {
						alert.setCode(code);

						alert.setCarID(carId);
						// The alert is linked by trip number, not by database id, and dated at the
						// trip's start time.
						alert.setIdTrip(currentTrip.getTripNumber());
						alert.setDateAlert(new Date(currentTrip.getStartDateTime()));

						if (isEligibleToCEA) {
							alertCeaDAO.insertAlert(alert);
						} else {
							alertAltranDAO.insertAlert(alert);
						}

						existingAlertCode.add(code);
					}
				}
			}
		}
	}

	/**
	 * Linear scan returning the first alert in list order whose code equals the given one, or
	 * null; which alert counts as the last one depends on the order the DAO returns.
	 */
	private AlertBO getLastActiveAlert(List<AlertBO> currentAlerts, String code) {
		for (AlertBO alert : currentAlerts) {
			if (alert.getCode().equals(code)) {
				return alert;
			}
		}
		return null;
	}
}
