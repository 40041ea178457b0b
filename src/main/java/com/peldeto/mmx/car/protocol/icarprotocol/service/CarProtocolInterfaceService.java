package com.peldeto.mmx.car.protocol.icarprotocol.service;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO;

import java.util.Date;
import java.util.List;

/**
 * Definition of the methods available though the CarProtocolInterfaceService
 */
public interface CarProtocolInterfaceService {

	void setForceReload(boolean forceReload);
	/**
	 * Set the desired culture (used to translate alerts)
	 * @param culture, the desired culture
	 */
	void setCulture(String culture);
	
	/**
	 * Starts the proxy service
	 */
	void startService();

	/**
	 * Ask for the proxy service to stop
	 */
	void stopService();

	/**
	 * Reloads the car's alerts
	 */
	void reloadAlerts(String vin);
	
	/**
	 * Reloads the car's information (preferences, available features and alert
	 * configurations)
	 */
	void reloadCarInfo(String vin);
	
	/**
	 * Reloads the car trips
	 * 
	 * @param startDate
	 * @param endDate
	 */
	void reloadTrips(String vin, Date startDate, Date endDate);

	/**
	 * Checks whether the destination function is allowed
	 * 
	 * @return
	 */
	boolean isDestinationFunctionAvailable(String vin);

	/**
	 * Checks if the car has been detected automatically
	 * 
	 * @param vin
	 * @return
	 */
	boolean autocheck(String vin);
	
	/**
	 * List all alerts in memory
	 * 
	 * @return A collection of {@link AlertBO} objects
	 */
	List<AlertBO> listAlerts(String vin);

	/**
	 * Retrieves the current alerts of the car
	 * 
	 * @param vin
	 *            The car
	 * @return A collection of {@link AlertBO} objects
	 */
	List<AlertBO> getCurrentAlerts(String vin);

	/**
	 * Gets all trips for the current car
	 * 
	 * @return List of all trips found
	 */
	List<TripBO> listTrips(String vin);

	/**
	 * Gets all trips between the given dates for the current vehicle
	 * 
	 * @param deltaMinDate Min date
	 * @param deltaMaxDate Max date
	 * @return List of trips found
	 */
	List<TripBO> listTripsByDates(String vin, Date deltaMinDate, Date deltaMaxDate);

	/**
	 * Gets the car information (name, icon name, fuel type, preferences, etc.)
	 * 
	 * @return Car information
	 */
	CarInfoBO getCarInfo(String vin);

	/**
	 * Gets the car's last trip
	 * 
	 * @return Last trip
	 */
	TripBO getLatestTrip(String vin);

	/**
	 * Gets the car's first trip
	 * 
	 * @return First trip
	 */
	TripBO getEarliestTrip(String vin);

	/**
	 * Gets the car's trip information (weather, consumption, fuel levels,
	 * etc.)
	 * 
	 * @param vin The current car
	 * @param tripId The desired trip
	 * @return Trip information
	 */
	TripBO getTripData(String vin, long tripId);

	/**
	 * Get the car's trip positions
	 * 
	 * @param tripId The trip
	 * @return A collection of {@link TripPositionBO} objects
	 */
	List<TripPositionBO> getTripPositions(String vin, long tripId);

	/**
	 * Deletes the trip information from the database
	 * 
	 * @param tripId
	 *            The trip to delete
	 * @return True if delete is succefful
	 */
	boolean deleteTrip(String vin, long tripId);

	/**
	 * Deletes the car information from the database
	 * 
	 * @return True if delete is succefful
	 */
	boolean deleteCar(String vin);
	
	/**
	 * Deletes the alert information from the database
	 * 
	 * @param alertId
	 *            The alert to delete
	 * @return True if delete is succefful
	 */
	boolean deleteAlert(String vin, long alertId);
	
	/**
	 * List all trips corresponding to a distance category included in the given set
	 * 
	 * @param deltaMinDate The min date
	 * @param deltaMaxDate The max date
	 * @param distanceCategory The distance categories
	 * @return List of all trips found
	 */
	List<TripBO> listTripsByDatesAndCategories(String vin, Date deltaMinDate, Date deltaMaxDate, List<Integer> distanceCategory);
	
	/**
	 * Update a trip in heavy description in memory
	 * @param tripToUpdate
	 */
	public void updateTrip(TripBO tripToUpdate);
	
	public void updateTrips(List<TripBO> tripsToUpdate);

	/**
	 * Set the current vehicle
	 * @param vin
	 */
	void setVehicle(String vin);
	
	/**
	 * Get the alert title
	 * @param alert
	 * @return
	 */
	String getAlertTitle(AlertBO alert);
	
	/**
	 * Get the alert description
	 * @param alert
	 * @return
	 */
	String getAlertDescription(AlertBO alert);
	
	/**
	 * Get the alert level for the specified alert code.
	 * @param alertCode The alert code.
	 * @return The alert level.
	 */
	String getAlertLevel(String alertCode);
}
