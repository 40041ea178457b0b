package com.peldeto.mmx.car.protocol.strategy.service;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO;
import com.peldeto.mmx.car.protocol.icarprotocol.event.BOApiIncompatible;
import com.peldeto.mmx.car.protocol.icarprotocol.event.BOTokenInvalidEvent;
import com.peldeto.carprotocol.interfaces.event.CarProtocolCarInfoErrorEvent;
import com.peldeto.carprotocol.interfaces.event.CarProtocolCarInfoSuccessEvent;
import com.peldeto.carprotocol.interfaces.event.CarProtocolNewAlertsErrorEvent;
import com.peldeto.carprotocol.interfaces.event.CarProtocolNewAlertsSuccessEvent;
import com.peldeto.carprotocol.interfaces.event.CarProtocolNewTripsErrorEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent;
import com.peldeto.carprotocol.interfaces.event.ProtocolCarTripPositionErrorEvent;
import com.peldeto.carprotocol.interfaces.event.ProtocolCarTripPositionSuccessEvent;
import com.peldeto.carprotocol.smartapps.exception.ObjectAlreadyExistsException;
import com.peldeto.carprotocol.smartapps.util.LibLogger;
import com.peldeto.mmx.car.protocol.icarprotocol.service.CarProtocolInterfaceService;
import com.peldeto.mmx.car.protocol.icarprotocol.service.SmartAppsCarProtocolInterfaceService;
import com.peldeto.mmx.car.protocol.smartapps.cea.util.Environment;
import com.peldeto.mmx.car.protocol.smartapps.dao.InvalidTripParam;
import com.peldeto.mmx.car.protocol.strategy.bo.EnumProtocol;
import com.peldeto.carprotocol.strategy.dao.CarProtocolDAO;
import com.peldeto.carprotocol.strategy.dao.InvalidTripParamDAO;
import com.peldeto.carprotocol.strategy.event.CarProtocolStrategyApiIncompatibleEvent;
import com.peldeto.carprotocol.strategy.event.CarProtocolStrategyGetAlertsErrorEvent;
import com.peldeto.carprotocol.strategy.event.CarProtocolStrategyGetAlertsSuccessEvent;
import com.peldeto.carprotocol.strategy.event.CarProtocolStrategyGetCarInfoErrorEvent;
import com.peldeto.carprotocol.strategy.event.CarProtocolStrategyGetCarInfoSuccessEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripPositionsErrorEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripPositionsSuccessEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripsErrorEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripsSuccessEvent;
import com.peldeto.carprotocol.strategy.event.CarProtocolStrategyTokenInvalidEvent;
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Point of entry to manage cars, their trips and alerts.<br/>
 * Dispatches each call to the SmartApps v1, BTA v2 or cycling protocol service according to the protocols
 * registered for the vehicle, and forwards the protocol events on the {@link EventBus} as strategy events.
 * The protocol services are the ones given at initialization, one per {@link EnumProtocol}.
 */
public final class CarProtocolStrategyService {

	private static final String ERROR_UNKNOWN_CAR_PROTOCOL = "Unknown car";

    private static CarProtocolStrategyService sInstance;
    private SmartAppsCarProtocolInterfaceService smartAppsV1Service;
    private CarProtocolInterfaceService btaService;
	private CarProtocolInterfaceService cyclingService;
	private CarProtocolInterfaceService ceaService;
	private EnumProtocol currentProtocol;
	private String currentProtocolVin;
	private boolean cyclingMode;

	/**
	 * The android-event-bus {@link EventBus} instance that will be
	 * user through the module
	 */
	private EventBus bus;
    private final Context context;
	private CarProtocolDAO protocolDAO;
	private InvalidTripParamDAO invalidTripParamDAO;
	private String currentVin = "";
	private TripMergingService tripMergingService;

    /**
	 * @param context
	 * @param carProtocols the protocol service of each protocol the app supports
     **/
    private CarProtocolStrategyService(Context context, Map<EnumProtocol, CarProtocolInterfaceService> carProtocols) {
		this.smartAppsV1Service = (SmartAppsCarProtocolInterfaceService) carProtocols.get(EnumProtocol.SMARTAPPS_V1);
		// The cycling service exists only on devices with Bluetooth LE. On other devices it stays
		// null, which is why every cycling branch checks it for null.
		if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			this.cyclingService = carProtocols.get(EnumProtocol.CYCLING);
		}
        this.btaService = carProtocols.get(EnumProtocol.BTA2);
        this.ceaService = carProtocols.get(EnumProtocol.SMARTAPPS_V2);

        bus = EventBus.getDefault();
        // Registration lets EventBus call the onEvent methods below. As a singleton this instance
        // stays registered for the life of the process.
        bus.register(this);
        protocolDAO = new CarProtocolDAO(context);
        invalidTripParamDAO = new InvalidTripParamDAO(context);
        // Only the application context is kept, so this long-lived singleton does not hold on to
        // an Activity.
        this.context = context.getApplicationContext();
        tripMergingService = new TripMergingService(context, smartAppsV1Service, btaService);
    }

    /**
	 * Returns instance of the singleton
	 * Warning: calling this method before {@linkplain #getInstance(Context, Map)} throws an {@link IllegalStateException}.
     * @return
     */
    public static CarProtocolStrategyService getInstance() {
		if (sInstance == null) {
			throw new IllegalStateException("Module must be initialized once with getInstance(context, car protocols) before");
		}
        return sInstance;
    }

    /**
	 * Returns instance of the singleton which has been initialized with the
	 * given protocol services
	 * @param carProtocols
	 * @param context
     * @return
     */
    public static CarProtocolStrategyService getInstance(Context context, Map<EnumProtocol, CarProtocolInterfaceService> carProtocols) {
		// The first call creates the instance. Later calls ignore both arguments, so other
		// protocol services take no effect after initialization.
		if (sInstance == null) {
			sInstance = new CarProtocolStrategyService(context, carProtocols);
		}
        return sInstance;
    }

	/**
	 * Registers the protocols supported by a vehicle
	 * @param vin
	 * @param protocol
     */
	public void addCar(String vin, List<EnumProtocol> protocol) {
        protocolDAO.insertProtocolForVehicle(vin,protocol);
	}

    /**
	 *Called before any use of the service to set the user login et set the car.
	 * The car must have been registered with {@linkplain #addCar(String, List)} before.
	 *
	 * @param vin Car VIN
	 */
    public void initialize(String vin) throws UnknownCarException {
        List<EnumProtocol> enumProtocols = getProtocolsByVin(vin);
		// The SmartApps service runs only for a SMARTAPPS_V1-only car. In every other case it is
		// stopped, including for cars with both protocols, where it stays a data source only.
		if(enumProtocols.contains(EnumProtocol.SMARTAPPS_V1) && !enumProtocols.contains(EnumProtocol.BTA2)){
            smartAppsV1Service.setVehicle(vin);
			smartAppsV1Service.startService();
		} else {
			smartAppsV1Service.stopService(); //Stop SmartApps service in case of it was still started, but not in the same user space
		}
		// Set before any BTA setup. onEvent(CarProtocolCarInfoSuccessEvent) uses this to filter
		// results, so events for the previous car are dropped from here on.
		currentVin = vin;
		if(enumProtocols.contains(EnumProtocol.BTA2)){
            btaService.setVehicle(vin);
			//Stop SmartApps service as it is only used as data source
			smartAppsV1Service.stopService();
			// A car with both protocols has its SmartApps activation reset, so after this call
			// SmartApps only serves stored data for it.
			if(enumProtocols.contains(EnumProtocol.SMARTAPPS_V1)){
				//Remove mobile-world mapping for vehicle
				smartAppsV1Service.resetActivation(vin);
			}
        }
    }

	public TripBO getTripData(String vin, long id) throws UnknownCarException {
		List<EnumProtocol> enumProtocols = getProtocolsByVin(vin);
		TripBO trip = null;
		if(enumProtocols.contains(EnumProtocol.BTA2)){
			trip = btaService.getTripData(vin, id);
		} else if(enumProtocols.contains(EnumProtocol.SMARTAPPS_V1)){
			trip = smartAppsV1Service.getTripData(vin, id);
		} else if(enumProtocols.contains(EnumProtocol.CYCLING) && cyclingService != null){
			trip = cyclingService.getTripData(vin, id);
		}
		return trip;
	}

    public List<TripBO> listTrips(String vin) throws UnknownCarException {
		// If no branch matches, an empty immutable list is returned.
		List<TripBO> trips = Collections.emptyList();
		List<EnumProtocol> enumProtocols = getProtocolsByVin(vin);
		// Both sources go through the merging service, even when only one is enabled, so merged
		// groups are always applied before sorting. Cycling trips are neither merged nor sorted.
		if(enumProtocols.contains(EnumProtocol.BTA2) && enumProtocols.contains(EnumProtocol.SMARTAPPS_V1)){
			List<TripBO> tripsBTA = btaService.listTrips(vin);
			List<TripBO> tripsSmartApps = smartAppsV1Service.listTrips(vin);
			trips = tripMergingService.getMergedTrips(vin, tripsSmartApps, tripsBTA);
			Collections.sort(trips, new TripDateComparator());
		} else if(enumProtocols.contains(EnumProtocol.BTA2)){
			List<TripBO> tripsBTA = btaService.listTrips(vin);
			trips = tripMergingService.getMergedTrips(vin, Collections.<TripBO>emptyList(), tripsBTA);
			Collections.sort(trips, new TripDateComparator());
		} else if(enumProtocols.contains(EnumProtocol.SMARTAPPS_V1)){
			List<TripBO> tripsSmartApps = smartAppsV1Service.listTrips(vin);
			trips = tripMergingService.getMergedTrips(vin, tripsSmartApps, Collections.<TripBO>emptyList());
			Collections.sort(trips, new TripDateComparator());
		} else if(enumProtocols.contains(EnumProtocol.CYCLING) && cyclingService != null){
			trips = cyclingService.listTrips(vin);
		}
		return trips;
	}

	/**
	 * Trips will be returned by {@linkplain CarProtocolStrategyGetTripsSuccessEvent} and error event by {@linkplain CarProtocolStrategyGetTripsErrorEvent}
	 */
    public void reloadTrips(String vin, Date startDate, Date endDate) throws UnknownCarException {
		List<EnumProtocol> enumProtocols = getProtocolsByVin(vin);
		if(enumProtocols.contains(EnumProtocol.BTA2)){
			btaService.reloadTrips(vin, startDate, endDate);
		} else if(enumProtocols.contains(EnumProtocol.SMARTAPPS_V1)){
			//Smartapps v1 don't support multiple trips cache.
			bus.post(new CarProtocolStrategyGetTripsSuccessEvent(vin, new ArrayList<TripBO>()));
		}
	}

	/**
	 * Invoked by EventBus through reflection on the onEvent name, hence the unused warning is
	 * suppressed. The same holds for each onEvent below.
	 */
	@SuppressWarnings("unused")
	/**
	 * Called by {@linkplain EventBus} when a succes occured in getting trips
	 *
	 * @param event
     */
	public void onEvent(CarProtocolNewTripsEvent event) {
		CarProtocolStrategyGetTripsSuccessEvent strategyEvent = new CarProtocolStrategyGetTripsSuccessEvent(event.getVin(), event.getTripBOs(), event.isHasMore());
		// Trip ids are copied only when the event has at least one trip. For a null or empty list
		// the strategy event keeps its default.
		if(event.getTripBOs() != null && !event.getTripBOs().isEmpty()) {
			strategyEvent.setTripsIds(event.getTripsIds());
		}
		// Sticky, so a subscriber registering after the load still receives the last trips result.
		// Positions, alerts and car info are posted non-sticky and are lost if nobody is
		// listening.
		bus.postSticky(strategyEvent);
	}

	@SuppressWarnings("unused")
	/**
	 * Called by {@linkplain EventBus} when an error occured in getting trips
	 *
	 * @param errorEvent
     */
	public void onEvent(CarProtocolNewTripsErrorEvent errorEvent) {
		CarProtocolStrategyGetTripsErrorEvent strategyEvent = new CarProtocolStrategyGetTripsErrorEvent(errorEvent.getVin());
		strategyEvent.setErrorCode(errorEvent.getErrorCode());
		bus.postSticky(strategyEvent);
	}

    public List<TripBO> listTripsByDates(String vin, Date startDate, Date endDate) throws UnknownCarException {
		List<EnumProtocol> enumProtocols = getProtocolsByVin(vin);
		List<TripBO> trips = Collections.emptyList();
		if(enumProtocols.contains(EnumProtocol.BTA2) && enumProtocols.contains(EnumProtocol.SMARTAPPS_V1)){
			List<TripBO> tripsBTA = btaService.listTripsByDates(vin, startDate, endDate);
			List<TripBO> tripsSmartApps = smartAppsV1Service.listTripsByDates(vin, startDate, endDate);
			trips = tripMergingService.getMergedTripsByDate(vin, tripsSmartApps, tripsBTA, startDate, endDate);
			Collections.sort(trips, new TripDateComparator());
		} else if(enumProtocols.contains(EnumProtocol.BTA2)){
			List<TripBO> tripsBTA = btaService.listTripsByDates(vin, startDate, endDate);
			trips = tripMergingService.getMergedTripsByDate(vin, Collections.<TripBO>emptyList(), tripsBTA, startDate, endDate);
			Collections.sort(trips, new TripDateComparator());
		} else if(enumProtocols.contains(EnumProtocol.SMARTAPPS_V1)){
			List<TripBO> tripsSmartApps = smartAppsV1Service.listTripsByDates(vin, startDate, endDate);
			trips = tripMergingService.getMergedTripsByDate(vin, tripsSmartApps, Collections.<TripBO>emptyList(), startDate, endDate);
			Collections.sort(trips, new TripDateComparator());
		} else if(enumProtocols.contains(EnumProtocol.CYCLING) && cyclingService != null){
			trips = cyclingService.listTripsByDates(vin, startDate, endDate);
		}
		return trips;
	}
	
		
	public List<TripBO> listTripsByDatesAndCategories(@NonNull String vin, @Nullable Date startDate, @Nullable Date endDate, @Nullable List<Integer> categories) throws UnknownCarException {
		List<EnumProtocol> enumProtocols = getProtocolsByVin(vin);
		List<TripBO> trips = Collections.emptyList();
		if(enumProtocols.contains(EnumProtocol.BTA2) && enumProtocols.contains(EnumProtocol.SMARTAPPS_V1)){
			List<TripBO> tripsBTA = btaService.listTripsByDatesAndCategories(vin, startDate, endDate, categories);
			List<TripBO> tripsSmartApps = smartAppsV1Service.listTripsByDatesAndCategories(vin, startDate, endDate, categories);
			trips = tripMergingService.getMergedTripsByDateAndCategories(vin, tripsSmartApps, tripsBTA, startDate, endDate, categories);
			Collections.sort(trips, new TripDateComparator());
		} else if(enumProtocols.contains(EnumProtocol.BTA2)){
			List<TripBO> tripsBTA = btaService.listTripsByDatesAndCategories(vin, startDate, endDate, categories);
			trips = tripMergingService.getMergedTripsByDateAndCategories(vin, Collections.<TripBO>emptyList(), tripsBTA, startDate, endDate, categories);
			Collections.sort(trips, new TripDateComparator());
		} else if(enumProtocols.contains(EnumProtocol.SMARTAPPS_V1)){
			List<TripBO> tripsSmartApps = smartAppsV1Service.listTripsByDatesAndCategories(vin, startDate, endDate, categories);
			trips = tripMergingService.getMergedTripsByDateAndCategories(vin, tripsSmartApps, Collections.<TripBO>emptyList(), startDate, endDate, categories);
			Collections.sort(trips, new TripDateComparator());
		} else if(enumProtocols.contains(EnumProtocol.CYCLING) && cyclingService != null){
			trips = cyclingService.listTripsByDatesAndCategories(vin, startDate, endDate, categories);
		}
		return trips;
	}

	public void updateTrip(TripBO tripBO) throws UnknownCarException {
		if(tripBO.isBTA()){
			btaService.updateTrip(tripBO);
		} else if(tripBO.isSmartAppsV1()){
			smartAppsV1Service.updateTrip(tripBO);
		} else if (tripBO.isCycling() && cyclingService != null) {
			cyclingService.updateTrip(tripBO);
		} else if(tripBO.isMerge()){
			tripMergingService.updateTrip(tripBO);
		}
	}
	
	public void updateTrips(String vin, List<TripBO> tripBOList) throws UnknownCarException {
		List<TripBO> listTripBoBta = new ArrayList<TripBO>();
		List<TripBO> listTripBoSmartApps = new ArrayList<TripBO>();
		List<TripBO> listTripBoCycling = new ArrayList<TripBO>();
		List<TripBO> listTripBoMerge = new ArrayList<TripBO>();
		for(TripBO tripBO : tripBOList) {
			// The first matching flag decides the target. A trip flagged both BTA and merged goes
			// to the BTA service. Flags that match none are dropped.
			if(tripBO.isBTA()) {
				listTripBoBta.add(tripBO);
			} else if(tripBO.isSmartAppsV1()) {
				listTripBoSmartApps.add(tripBO);
			} else if (tripBO.isCycling()) {
				listTripBoCycling.add(tripBO);
			} else if(tripBO.isMerge()){
				listTripBoMerge.add(tripBO);
			}
		}
		// Each service is called even when its list is empty. Cycling trips are discarded when the
		// device has no BLE service.
		if (btaService != null) {
			btaService.updateTrips(listTripBoBta);
		}
		if (smartAppsV1Service != null) {
			smartAppsV1Service.updateTrips(listTripBoSmartApps);
		}
		if (cyclingService != null) {
			cyclingService.updateTrips(listTripBoCycling);
		}
		tripMergingService.updateTrips(listTripBoMerge);
	}

	public boolean deleteTrip(String vin, TripBO tripToDelete) throws UnknownCarException {
		boolean success = false;
		if(tripToDelete.isBTA()){
			success = btaService.deleteTrip(vin, tripToDelete.getIdTrip());
		} else if(tripToDelete.isSmartAppsV1()){
            success = smartAppsV1Service.deleteTrip(vin, tripToDelete.getIdTrip());
		} else if(tripToDelete.isMerge()){
			success = tripMergingService.deleteTrip(vin, tripToDelete);
		}else if(tripToDelete.isCycling() && cyclingService != null){
			success = cyclingService.deleteTrip(vin, tripToDelete.getIdTrip());
		}
		return success;
	}
	
	/**
	 * Deletes a car and all the trips and alerts of it
	 */
    public boolean deleteCar(String vin) throws UnknownCarException {
        List<EnumProtocol> enumProtocols = getProtocolsByVin(vin);
		// The protocols are read before protocolDAO.delete, because the lookup needs the stored
		// row. The merging service is cleared for both BTA2 and SMARTAPPS_V1, so it is called
		// twice for a car with both.
		if(enumProtocols.contains(EnumProtocol.BTA2)){
			btaService.deleteCar(vin);
			tripMergingService.deleteCar(vin);
		}
		if(enumProtocols.contains(EnumProtocol.SMARTAPPS_V1)) {
			smartAppsV1Service.deleteCar(vin);
			smartAppsV1Service.stopService();
			tripMergingService.deleteCar(vin);
		}
		if(enumProtocols.contains(EnumProtocol.CYCLING) && cyclingService != null){
			cyclingService.deleteCar(vin);
		}
		// The protocol row is removed last, so after this call the VIN throws UnknownCarException
		// everywhere except in cycling mode.
		protocolDAO.delete(vin);
		return true;
	}

	public boolean deleteAlert(String vin, long alertId) throws UnknownCarException {
		// getProtocolByVinCompat is called up to twice, and the second call reuses the cached
		// value.
		return (EnumProtocol.SMARTAPPS_V1 == getProtocolByVinCompat(vin)) ? smartAppsV1Service.deleteAlert(vin, alertId) : (EnumProtocol.BTA2 == getProtocolByVinCompat(vin)) ? btaService.deleteAlert(vin, alertId) : false;
	}

	public List<AlertBO> listAlerts(String vin) throws UnknownCarException {
		List<EnumProtocol> enumProtocols = getProtocolsByVin(vin);
		if(enumProtocols.contains(EnumProtocol.BTA2)){
            btaService.listAlerts(vin);
		} else if(enumProtocols.contains(EnumProtocol.SMARTAPPS_V1)){
            return smartAppsV1Service.listAlerts(vin);
		}
	    return Collections.emptyList();
	}

	public List<TripPositionBO> getTripPositions(String vin, long tripId) throws UnknownCarException {
		List<EnumProtocol> enumProtocols = getProtocolsByVin(vin);
		if(enumProtocols.contains(EnumProtocol.BTA2)){
            btaService.getTripPositions(vin, tripId);
		} else if(enumProtocols.contains(EnumProtocol.SMARTAPPS_V1)){
            return smartAppsV1Service.getTripPositions(vin, tripId);
		}
		return Collections.emptyList();
	}

	@SuppressWarnings("unused")
	/**
	 * Called by {@linkplain EventBus} when a succes occured in getting trip positions
	 *
	 * @param event
     */
	public void onEvent(ProtocolCarTripPositionSuccessEvent event) {
		CarProtocolStrategyGetTripPositionsSuccessEvent strategyEvent = new CarProtocolStrategyGetTripPositionsSuccessEvent(event.getVin(), event.getTripId(), event.getPositionBOs());
		bus.post(strategyEvent);
	}

	@SuppressWarnings("unused")
	/**
	 * Called by {@linkplain EventBus} when an error occured in getting trip positions
	 *
	 * @param errorEvent
     */
	public void onEvent(ProtocolCarTripPositionErrorEvent errorEvent) {
		CarProtocolStrategyGetTripPositionsErrorEvent strategyEvent = new CarProtocolStrategyGetTripPositionsErrorEvent(errorEvent.getVin());
		strategyEvent.setErrorCode(errorEvent.getErrorCode());
		bus.post(strategyEvent);
	}

	/**
	 * Alerts will be returned by {@linkplain CarProtocolStrategyGetAlertsSuccessEvent} and error event by {@linkplain CarProtocolStrategyGetAlertsErrorEvent}
	 */
	public void reloadAlerts(String vin) throws UnknownCarException {
		List<EnumProtocol> enumProtocols = getProtocolsByVin(vin);
		if(enumProtocols.contains(EnumProtocol.BTA2)){
            btaService.reloadAlerts(vin);
		} else if(enumProtocols.contains(EnumProtocol.SMARTAPPS_V1)){
			//Smartapps v1 don't support multiple alerts cache.
            List<AlertBO> alerts = smartAppsV1Service.getCurrentAlerts(vin);
			bus.post(new CarProtocolStrategyGetAlertsSuccessEvent(vin, alerts));
		} else {
            bus.post(new CarProtocolStrategyGetAlertsSuccessEvent(vin, Collections.<AlertBO>emptyList()));
		}
	}

	@SuppressWarnings("unused")
	/**
	 * Called by {@linkplain EventBus} when a succes occured in getting alerts
	 *
	 * @param eventSource
     */
	public void onEvent(CarProtocolNewAlertsSuccessEvent eventSource) {
		bus.post(new CarProtocolStrategyGetAlertsSuccessEvent(eventSource.getVin(), eventSource.getAlerts()));
	}
	
	@SuppressWarnings("unused")
	/**
	 * Called by {@linkplain EventBus} when an error occured in getting alerts
	 *
	 * @param errorEvent
     */
	public void onEvent(CarProtocolNewAlertsErrorEvent errorEvent) {
		CarProtocolStrategyGetAlertsErrorEvent strategyErrorEvent = new CarProtocolStrategyGetAlertsErrorEvent(errorEvent.getVin());
		strategyErrorEvent.setErrorCode(errorEvent.getErrorCode());
		bus.post(strategyErrorEvent);
	}

    public List<AlertBO> getCurrentAlerts(String vin) throws UnknownCarException {
        List<EnumProtocol> enumProtocols = getProtocolsByVin(vin);
        return (enumProtocols.contains(EnumProtocol.BTA2)) ? btaService.getCurrentAlerts(vin) : (enumProtocols.contains(EnumProtocol.SMARTAPPS_V1)) ? smartAppsV1Service.getCurrentAlerts(vin) : Collections.<AlertBO>emptyList();
    }

	/**
	 * Retrieves car info from BTA, falling back to SmartAppsV1 backend when BTA has none
	 * @param vin
	 * @return car info according to best enabled protocol
	 * @throws UnknownCarException
     */
	public CarInfoBO getCarInfo(String vin) throws UnknownCarException {
		List<EnumProtocol> enumProtocols = getProtocolsByVin(vin);
		CarInfoBO carInfoBO = null;
		if(enumProtocols.contains(EnumProtocol.BTA2)){
			carInfoBO = btaService.getCarInfo(vin);
			// Falls back to SmartApps only when BTA returns no info and the car also has
			// SMARTAPPS_V1.
			if(carInfoBO == null && enumProtocols.contains(EnumProtocol.SMARTAPPS_V1)) {
				carInfoBO = smartAppsV1Service.getCarInfo(vin);
			}
		} else if(enumProtocols.contains(EnumProtocol.SMARTAPPS_V1)) {
			carInfoBO = smartAppsV1Service.getCarInfo(vin);
		} else if(enumProtocols.contains(EnumProtocol.CYCLING) && cyclingService != null) {
			carInfoBO = cyclingService.getCarInfo(vin);
		}
		return carInfoBO;
	}

	/**
	 * @param tripsBO
	 * @return non-null arguments
     */
	private List<TripBO> filterTrips(TripBO... tripsBO) {
		// Sources that return null are skipped so the comparator only sees real trips. For
		// example, (trip, null, trip) gives a list of two.
		List<TripBO> listTripBO = new ArrayList<>(tripsBO.length);
		for (TripBO tripBO : tripsBO) {
			if(tripBO != null) {
				listTripBO.add(tripBO);
			}
		}
		return listTripBO;
	}

	/**
	 * Compares the earliest trips of every enabled source, merged trips included
	 * @param vin
	 * @return earliest trip information according to best enabled protocol.
	 * @throws UnknownCarException
     */
	public TripBO getEarliestTrip(String vin) throws UnknownCarException {
		List<EnumProtocol> enumProtocols = getProtocolsByVin(vin);
		TripBO tripBO = null;
		if(enumProtocols.contains(EnumProtocol.BTA2) && enumProtocols.contains(EnumProtocol.SMARTAPPS_V1)){
			List<TripBO> tripsBO = filterTrips(btaService.getEarliestTrip(vin), smartAppsV1Service.getEarliestTrip(vin), tripMergingService.getEarliestTrip(vin));
			// filterTrips has already dropped sources with no trip. An empty list means no source
			// has any trip, and Collections.max on an empty list would throw
			// NoSuchElementException, so null is returned instead.
			if(!tripsBO.isEmpty()){
			    // Collections.max is used to get the earliest trip, so this relies on
			    // TripDateComparator ranking later dates first. Swapping max and min here or in
			    // getLatestTrip would return the opposite end.
			    tripBO = Collections.max(tripsBO, new TripDateComparator());
            }
		} else if(enumProtocols.contains(EnumProtocol.BTA2)) {
			List<TripBO> tripsBO = filterTrips(btaService.getEarliestTrip(vin), tripMergingService.getEarliestTrip(vin));
			if(!tripsBO.isEmpty()){
                tripBO = Collections.max(tripsBO, new TripDateComparator());
            }
		} else if(enumProtocols.contains(EnumProtocol.SMARTAPPS_V1)) {
			List<TripBO> tripsBO = filterTrips(smartAppsV1Service.getEarliestTrip(vin), tripMergingService.getEarliestTrip(vin));
			if(!tripsBO.isEmpty()){
                tripBO = Collections.max(tripsBO, new TripDateComparator());
            }
		} else if(enumProtocols.contains(EnumProtocol.CYCLING) && cyclingService != null) {
			tripBO = cyclingService.getEarliestTrip(vin);
		}
		return tripBO;
	}

	/**
	 * Compares the latest trips of every enabled source, merged trips included
	 * @param vin
	 * @return latest trip information according to best enabled protocol
	 * @throws UnknownCarException
     */
	public TripBO getLatestTrip(String vin) throws UnknownCarException {
		List<EnumProtocol> enumProtocols = getProtocolsByVin(vin);
		TripBO tripBO = null;
		if(enumProtocols.contains(EnumProtocol.BTA2) && enumProtocols.contains(EnumProtocol.SMARTAPPS_V1)){
			List<TripBO> tripsBO = filterTrips(btaService.getLatestTrip(vin), smartAppsV1Service.getLatestTrip(vin), tripMergingService.getLatestTrip(vin));
			if(!tripsBO.isEmpty()){
			    tripBO = Collections.min(tripsBO, new TripDateComparator());
            }
		} else if(enumProtocols.contains(EnumProtocol.BTA2)) {
			List<TripBO> tripsBO = filterTrips(btaService.getLatestTrip(vin), tripMergingService.getLatestTrip(vin));
			if(!tripsBO.isEmpty()){
                tripBO = Collections.min(tripsBO, new TripDateComparator());
            }
		} else if(enumProtocols.contains(EnumProtocol.SMARTAPPS_V1)){
			List<TripBO> tripsBO = filterTrips(smartAppsV1Service.getLatestTrip(vin), tripMergingService.getLatestTrip(vin));
			if(!tripsBO.isEmpty()){
                tripBO = Collections.min(tripsBO, new TripDateComparator());
            }
		} else if(enumProtocols.contains(EnumProtocol.CYCLING) && cyclingService != null) {
			tripBO = cyclingService.getLatestTrip(vin);
		}
		return tripBO;
	}

	/**
	 * Call BTA server to reload car information.
	 * Retrieves backup data from SmartAppsV1 backend without forcing protocol when BTA2 is not set
	 * @param vin
	 */
	public void reloadCarInfo(String vin) throws UnknownCarException {
		List<EnumProtocol> enumProtocols = getProtocolsByVin(vin);
		if(enumProtocols.contains(EnumProtocol.BTA2)){
		    btaService.reloadCarInfo(vin);
		} else if(enumProtocols.contains(EnumProtocol.SMARTAPPS_V1)){
            CarInfoBO carInfoBO = smartAppsV1Service.getCarInfo(vin);
			bus.post(new CarProtocolStrategyGetCarInfoSuccessEvent(vin, carInfoBO));
		} else {
            bus.post(new CarProtocolStrategyGetCarInfoSuccessEvent(vin, new CarInfoBO()));
		}
	}

	@SuppressWarnings("unused")
	/**
	 * Called by {@linkplain EventBus} when a succes occured in getting carcarinfo
	 *
	 * @param event
     */
	public void onEvent(CarProtocolCarInfoSuccessEvent event) {
		// Only results for the car passed to initialize are forwarded, compared
		// case-insensitively, and null car info is dropped. currentVin starts as "" so this
		// comparison works before initialize has run. The error event below is forwarded for any
		// VIN.
		if(event != null && currentVin.equalsIgnoreCase(event.getVin()) && event.getCarInfoBO() != null) {
			bus.post(new CarProtocolStrategyGetCarInfoSuccessEvent(event.getVin(), event.getCarInfoBO()));
		}
	}

	@SuppressWarnings("unused")
	/**
	 * Called by {@linkplain EventBus} when an error occured in getting car information
	 *
	 * @param event
     */
	public void onEvent(CarProtocolCarInfoErrorEvent event) {
		CarProtocolStrategyGetCarInfoErrorEvent strategyEvent = new CarProtocolStrategyGetCarInfoErrorEvent(event.getVin());
		strategyEvent.setErrorCode(event.getErrorCode());
		bus.post(strategyEvent);
	}

	/**
	 * Use only to do a specific call to SmartApps v1 even if BTA2 is enabled.
	 * Will call first prefered protocol, then the other if no data are found.
	 * @param vin
	 * @param preferedProtocol
     * @return
     */
	@Deprecated
	public CarInfoBO getCarInfoCompat(String vin, @Nullable EnumProtocol preferedProtocol) throws UnknownCarException {
		List<EnumProtocol> enumProtocols = getProtocolsByVin(vin);
		CarInfoBO carInfoBO = null;
		if(preferedProtocol != null && EnumProtocol.SMARTAPPS_V1 == preferedProtocol ) {
			carInfoBO = smartAppsV1Service.getCarInfo(vin);
		}
		// When the preferred protocol gave nothing and BTA2 is registered, BTA is asked. SmartApps is asked
		// again only if BTA has nothing and BTA2 was not the preferred protocol.
		if(carInfoBO == null && enumProtocols.contains(EnumProtocol.BTA2)) {
			carInfoBO = btaService.getCarInfo(vin);
			if(carInfoBO == null && preferedProtocol != EnumProtocol.BTA2 && enumProtocols.contains(EnumProtocol.SMARTAPPS_V1)) {
				carInfoBO = smartAppsV1Service.getCarInfo(vin);
			}
		} else if(carInfoBO == null && enumProtocols.contains(EnumProtocol.SMARTAPPS_V1)) {
			carInfoBO = smartAppsV1Service.getCarInfo(vin);
		}
		return carInfoBO;
	}

	/**
	 * Use priority order to retrieve unlocalized alert title
	 * @param vin
	 * @param alertBO
     * @return
     */
	public String getAlertTitle(String vin, AlertBO alertBO) {
		String title = null;
		try {
			List<EnumProtocol> enumProtocols = getProtocolsByVin(vin);
			if (enumProtocols.contains(EnumProtocol.BTA2)) {
				title = btaService.getAlertTitle(alertBO);
			} else if (enumProtocols.contains(EnumProtocol.SMARTAPPS_V1)) {
				title = smartAppsV1Service.getAlertTitle(alertBO);
			}
		} catch (UnknownCarException e) {
			LibLogger.get().e(getClass(), "getAlertTitle", ERROR_UNKNOWN_CAR_PROTOCOL ,e);
		}
		return title;
	}

	/**
	 * Use priority order to retrieve unlocalized alert description
	 * @param vin
	 * @param alertBO
     * @return
     */
	public String getAlertDescription(String vin, AlertBO alertBO) {
		try {
			List<EnumProtocol> enumProtocols = getProtocolsByVin(vin);
			if (enumProtocols.contains(EnumProtocol.BTA2)) {
				return btaService.getAlertDescription(alertBO);
			} else if (enumProtocols.contains(EnumProtocol.SMARTAPPS_V1)) {
				return smartAppsV1Service.getAlertDescription(alertBO);
			}
		} catch (UnknownCarException e) {
			LibLogger.get().e(getClass(), "getAlertDescription", ERROR_UNKNOWN_CAR_PROTOCOL ,e);
		}
		return null;
	}

	/**
	 * Use priority order to retrieve alert level
	 * @param vin
	 * @param codeAlert
     * @return
     */
	public String getAlertLevel(String vin, String codeAlert) {
		try {
			if (EnumProtocol.SMARTAPPS_V1 == getProtocolByVinCompat(vin)) {
				return smartAppsV1Service.getAlertLevel(codeAlert);
			} else if (EnumProtocol.BTA2 == getProtocolByVinCompat(vin)) {
				return btaService.getAlertLevel(codeAlert);
			}
		} catch (UnknownCarException e) {
			LibLogger.get().e(getClass(), "isDestinationFunctionAvailable", ERROR_UNKNOWN_CAR_PROTOCOL ,e);
		}
		return null;
	}

	/**
	 * Resolves once the protocol used by the compat calls.
	 * @param vin
	 * @return SMARTAPPS_V1 if the vehicle supports it, else BTA2 if it supports it, null otherwise
	 * @throws UnknownCarException
     */
	@Deprecated
	private EnumProtocol getProtocolByVinCompat(String vin) throws UnknownCarException {
		// The answer is cached in currentProtocol for the VIN in currentProtocolVin and reused only
		// for that VIN. While it is null or the VIN differs, each call reads the DAO again and
		// throws for a VIN with no protocols.
		if(currentProtocol == null || currentProtocolVin == null || !currentProtocolVin.equals(vin)) {
			currentProtocol = null;
			currentProtocolVin = vin;
			List<EnumProtocol> enumProtocols = protocolDAO.getProtocolByVin(vin);
			if (enumProtocols != null && !enumProtocols.isEmpty()) {
				// SMARTAPPS_V1 is preferred, then BTA2. A registered VIN with neither
				// leaves currentProtocol null, and the ternaries in the callers then fall through
				// to false or null.
				if (enumProtocols.contains(EnumProtocol.SMARTAPPS_V1)) {
					currentProtocol = EnumProtocol.SMARTAPPS_V1;
				} else if (enumProtocols.contains(EnumProtocol.BTA2)) {
					currentProtocol = EnumProtocol.BTA2;
				}
			} else {
				throw new UnknownCarException(vin);
			}
		}
		return currentProtocol;
	}

    /**
     * While cycling mode is on, every VIN resolves to CYCLING alone, without a DAO lookup, so even
     * unregistered VINs get no UnknownCarException. Otherwise a VIN with a null or empty protocol
     * list is treated as unknown and throws. Callers test with contains() in a fixed order (BTA2,
     * then SMARTAPPS_V1, then CYCLING), so the order of the stored list never changes which
     * service is used.
     */
    private List<EnumProtocol> getProtocolsByVin(String vin) throws UnknownCarException {
		List<EnumProtocol> enumProtocols;
		if(cyclingMode) {
			enumProtocols = Collections.singletonList(EnumProtocol.CYCLING);
		} else {
			enumProtocols = protocolDAO.getProtocolByVin(vin);
			if (enumProtocols == null || enumProtocols.isEmpty()) {
				throw new UnknownCarException(vin);
			}
		}
		return enumProtocols;
    }

    public boolean autocheck(String vin) throws UnknownCarException {
        return (EnumProtocol.SMARTAPPS_V1 == getProtocolByVinCompat(vin)) ? smartAppsV1Service.autocheck(vin) : (EnumProtocol.BTA2 == getProtocolByVinCompat(vin)) ? btaService.autocheck(vin) : false;
    }

	/**
	 * Returns true if feature can be called, considering API and availability
	 * @return
     */
	public boolean isDestinationFunctionAvailable(String vin) {
		try {
			List<EnumProtocol> enumProtocols = getProtocolsByVin(vin);
			if(enumProtocols.contains(EnumProtocol.SMARTAPPS_V1)) {
				return smartAppsV1Service.isDestinationFunctionAvailable(vin);
			}
		} catch (UnknownCarException e) {
			LibLogger.get().e(getClass(), "isDestinationFunctionAvailable", ERROR_UNKNOWN_CAR_PROTOCOL ,e);
		}
		return false;
	}

    public Uri exportTripsToEmail(Context context, List<String> carVINList, String filename){
		Uri result = null;
		// An empty VIN list returns null without calling the export. Only SmartApps cars are
		// exported. Unknown VINs are logged and skipped, so the export can run with an empty list.
		if(!carVINList.isEmpty()) {
			List<String> smartAppsVIN = new ArrayList<>();
			for(String vin : carVINList) {
                try {
                    if(getProtocolsByVin(vin).contains(EnumProtocol.SMARTAPPS_V1)){
						smartAppsVIN.add(vin);
					}
				} catch (UnknownCarException e) {
                    LibLogger.get().e(getClass(), "exportTripsToEmail", "Ignoring " + ERROR_UNKNOWN_CAR_PROTOCOL, e);
                }
            }
			result = smartAppsV1Service.exportTrips(context, smartAppsVIN, filename);
		}
		return result;
	}
	
	public void importTrips(Context context, String vin, Uri fileUri) {
		smartAppsV1Service.importTrips(context, vin, fileUri);
	}

	public int importTrips(Context context, String vin, Uri fileUri, boolean forceTimezone) {
		return smartAppsV1Service.importTrips(context, vin, fileUri, forceTimezone);
	}

	public int importTrips(Context context, String vin, String jsonTrips, boolean forceTimezone) {
		return smartAppsV1Service.importTrips(context, vin, jsonTrips, forceTimezone);
	}

	/**
	 * Set culture language (ISO 639-1) and country code (ISO 3166-1)
	 * @param cultureCode lang+'_'+country ISO ; fr_FR, en_GB or en_US
	 */
	public void setCulture(String cultureCode) {
		btaService.setCulture(cultureCode);
	}

	public void setForceReload(boolean forceReload){
		if (btaService != null) {
			btaService.setForceReload(forceReload);
		}
	}
	
	@SuppressWarnings("unused")
	public void onEvent(BOTokenInvalidEvent event) {
		bus.post(new CarProtocolStrategyTokenInvalidEvent());
	}
	
	@SuppressWarnings("unused")
	public void onEvent(BOApiIncompatible event) {
		bus.post(new CarProtocolStrategyApiIncompatibleEvent());
	}

	public void setCyclingMode(boolean isCyclingMode, @Nullable BluetoothDevice bleDevice) {
		if(cyclingService == null) {
			// Without a BLE-capable device cycling mode cannot be turned on. Enabling it with a
			// null device sets the mode but does not start the service, while routing still
			// switches to CYCLING for every VIN.
			cyclingMode = false;
		} else {
			this.cyclingMode = isCyclingMode;
			if (!cyclingMode) {
				cyclingService.stopService();
			} else if (bleDevice != null) {
				cyclingService.startService();
			}
		}
	}

	/**
	 * Merge trips
	 * @return group trip bo
     */
	public TripBO mergeTrips(String vin, @NonNull List<TripBO> tripBOList) {
		return tripMergingService.mergeTrips(vin, tripBOList);
	}

	public void unmergeTrips(String vin, @NonNull TripBO groupTripBO) {
		// Only the group's id is passed on, so the group must already exist in the merging
		// service.
		tripMergingService.unmergeTrips(vin, groupTripBO.getIdTrip());
	}

	/**
	 * Ends the pending activation of a SmartApps v1 vehicle
	 */
	public void activateAltranVehicle(String vin) {
		smartAppsV1Service.activateVehicle(vin);
	}

	/**
	 * Marks a SmartApps v1 trip as invalid
	 * @throws ObjectAlreadyExistsException if that trip is already marked
	 */
	public void addAltranInvalidParameter(InvalidTripParam invalidTripParam) throws ObjectAlreadyExistsException {
		invalidTripParamDAO.insert(invalidTripParam.getVin(), invalidTripParam.getTripId(), EnumProtocol.SMARTAPPS_V1);
	}

	/**
	 * Marks a SmartApps v2 (CEA) trip as invalid
	 * @throws ObjectAlreadyExistsException if that trip is already marked
	 */
	public void addCEAInvalidParameter(com.peldeto.mmx.car.protocol.smartapps.cea.dao.InvalidTripParam invalidTripParam) throws ObjectAlreadyExistsException {
		invalidTripParamDAO.insert(invalidTripParam.getVin(), invalidTripParam.getTripId(), EnumProtocol.SMARTAPPS_V2);
	}

	/**
	 * @return the ids of the trips of the vehicle marked invalid, whatever their protocol
	 */
	public List<Integer> getInvalidTripIdForVin(String vin) {
		return invalidTripParamDAO.getTripIds(vin);
	}

	/**
	 * Sets the environment of the SmartApps v2 (CEA) protocol and starts its service, when the app gave one
	 */
	public void initCEACarProtocolService(Environment ceaEnvironment) {
		LibLogger.get().i(getClass(), "initCEACarProtocolService", "CEA environment = %s", ceaEnvironment);
		if (ceaService != null) {
			ceaService.startService();
		}
	}
}
