package com.obreno.cd2.careasyapps_navigation_component;

import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Patterns;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.ICallbackListener;
import com.obreno.cd2.careasyapps.devices.CeaDevice;
import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaHarmanDevice;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaNacDevice;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice;
import com.obreno.cd2.careasyapps_navigation_component.model.HistoryLocation;
import com.obreno.cd2.careasyapps_navigation_component.utils.GeoCodingHelper;
import com.obreno.cd2.careasyapps_navigation_component.utils.NavigationHistoryHelper;
import com.obreno.cd2.careasyapps_navigation_component.utils.ReverseGeoCodingHelper;
import com.obreno.cd2.colon.Colon;
import com.obreno.cd2.colon.models.ColonError;
import com.obreno.cd2.colon.models.Coordinates;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

/**
 * This library allows to handle the navigation in your CarEasy Apps.
 */
public class CarEasyAppsNavigationComponent {
    private static final String TAG = "CEANavigationComponent";
    /**
     * 3600 and 60. They are used to build seconds since midnight.
     */
    private static final long HOUR_SECONDS = TimeUnit.HOURS.toSeconds(1);
    private static final long MINUTE_SECONDS = TimeUnit.MINUTES.toSeconds(1);
    /**
     * Shared by all instances. Every notification posted through it runs on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Returned when a subscription was already made. The chain treats it like success and moves
     * on.
     */
    private static final int ERROR_SUBSCRIPTION_ALREADY_MADE = 409;
    /**
     * In meters, since it is compared with Location.distanceTo in suggestDestination.
     */
    private static final int DEFAULT_DISTANCE_SUGGESTION = 2000;
    private static final String SIGNAL_GPS_DESTINATION_MULTI = "CEA.Navigation.LaunchGuidanceWaypoint";

    /**
     * Copy-on-write, so callbacks can be added or removed while a notification loop is iterating.
     */
    private final CopyOnWriteArrayList<CeaNavigationCallback> callbacks = new CopyOnWriteArrayList<>();
    private boolean initialized = false;
    private boolean navigationEnabled = false;
    private int etaValue = 0;
    private boolean innerGeofencing = false;
    /**
     * Payload of the last destination sent by navigateToNextStage. It is replayed to new
     * subscribers.
     */
    private String newStage = "";
    private boolean multiguidanceFeature = false;

    private CeaSmartAppsDevice device = null;
    private CeaEtaTimeHandler etaTimeHandler;
    private CeaCurrentDestinationHandler destinationHandler;
    private CeaGeofencingByPhoneGPSHandler mGPSHandler;
    /**
     * List order is the driving order: the first PENDING entry is always the next one sent. A
     * stage becomes CURRENT when the device accepts it and FINISHED when guidance ends.
     */
    private final ArrayList<CeaNavigationStage> stageList = new ArrayList<>();

    /***
     * Set the device used in our API
     * @param device The device for which we want to use the API
     * @param initSubscriptions True, we also initialize the subscriptions, False, we initialize them later.
     */
    public void setDevice(CeaSmartAppsDevice device, Boolean initSubscriptions) {
        this.device = device;
        if (initSubscriptions) {
            initEtaSubscription();
        }
    }

    /***
     * add callback to the list of observers or subscribers
     * @param callback CeaNavigationCallback
     */
    public void addCeaNavigationCallback(CeaNavigationCallback callback) {
        // A new subscriber receives the current state right away, on the caller's thread. Later
        // updates reach it on the main thread through handler.
        this.callbacks.add(callback);

        if (callback != null) {
            if (initialized) {
                callback.initCompleted();
            }
            callback.navigationEnabled(navigationEnabled);
            callback.etaValueUpdateInSeconds(etaValue);
            callback.notifyInnerGeofencing(innerGeofencing);
            callback.notifyNewStage(newStage);
        }
    }

    /***
     * remove callback from the list of observers or subscribers
     * @param callback CeaNavigationCallback
     */
    public void removeCeaNavigationCallback(CeaNavigationCallback callback) {
        this.callbacks.remove(callback);
    }

    private void initEtaSubscription() {
        // Subscriptions are chained in a fixed order: ETA, then current destination, then phone
        // GPS geofencing, then initCompleted. Each step starts the next one only from onSuccess or
        // from a 409 error, which means the subscription already exists. Any other error stops the
        // chain, and initCompleted is then never reported.
        etaTimeHandler = new CeaEtaTimeHandler(device, new HandlerCallback() {
            @Override
            public void onSuccess() {
                initDestinationSubscription();
            }

            @Override
            public void onResultValueUpdated(String value) {
                // The value must be a whole number of seconds in decimal form. parseInt throws
                // NumberFormatException otherwise.
                etaValue = Integer.parseInt(value);
                for (CeaNavigationCallback callback : callbacks) {
                    // The posted runnable reads the etaValue field when it runs on the main
                    // thread, not the value parsed on this line.
                    handler.post(() -> callback.etaValueUpdateInSeconds(etaValue));
                }
            }

            @Override
            public void onError(CeaError error) {
                if (error.getCode() == ERROR_SUBSCRIPTION_ALREADY_MADE) {
                    initDestinationSubscription();
                } else {
                    Log.e(TAG, "etaTimeHandler onError: " + error.getCode() + " " + error.getMessage());
                    for (CeaNavigationCallback callback : callbacks) {
                        handler.post(() -> callback.onError(new CeaNavigationError(CeaNavigationErrors.CEA_ERROR).setCeaSubError(error)));
                    }
                }
            }
        });
        etaTimeHandler.init();
    }

    private void initDestinationSubscription() {
        destinationHandler = new CeaCurrentDestinationHandler(device, new HandlerCallback() {
            @Override
            public void onSuccess() {
                initGPSCurrentSubscription();
            }

            @Override
            public void onResultValueUpdated(String value) {
                // Any non-empty destination value means guidance is running. An empty value means
                // guidance has ended.
                navigationEnabled = isNavigating(value);

                int index = -1;
                // When guidance stops, the stage that was CURRENT becomes FINISHED, and the next
                // PENDING stage, if any, is sent to the device.
                if (!navigationIsActive()) {
                    for (int i = 0; i < stageList.size(); i++) {
                        if (stageList.get(i).getStatus() == CeaNavigationStatus.CURRENT) {
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0) {
                        CeaNavigationStage stage = stageList.get(index);
                        stage.setStatus(CeaNavigationStatus.FINISHED);
                        // Removing and re-adding at the same index keeps the stage at its position
                        // in the list.
                        stageList.remove(index);
                        stageList.add(index, stage);
                    }
                    navigateToNextStage();
                }

                int i = 0;
                for (CeaNavigationStage stage : stageList) {
                    if (stage.getStatus() == CeaNavigationStatus.FINISHED) {
                        i++;
                    }
                }
                // An empty list also matches here, since 0 equals 0; clearing it then changes
                // nothing.
                if (i == stageList.size()) {
                    stageList.clear();
                }

                for (CeaNavigationCallback callback : callbacks) {
                    handler.post(() -> callback.navigationEnabled(navigationEnabled));
                }
            }

            @Override
            public void onError(CeaError error) {
                if (error.getCode() == ERROR_SUBSCRIPTION_ALREADY_MADE) {
                    initGPSCurrentSubscription();
                } else {
                    Log.e(TAG, "destinationHandler onError: " + error.getCode() + " " + error.getMessage());
                    for (CeaNavigationCallback callback : callbacks) {
                        handler.post(() -> callback.onError(new CeaNavigationError(CeaNavigationErrors.CEA_ERROR).setCeaSubError(error)));
                    }
                }
            }
        });
        destinationHandler.init();
    }

    private void initGPSCurrentSubscription() {
        mGPSHandler = new CeaGeofencingByPhoneGPSHandler(device, new HandlerCallback() {
            @Override
            public void onSuccess() {
                initCompleted();
            }

            @Override
            public void onResultValueUpdated(String value) {
                // Only "true", in any letter case, gives true. Any other value, including null,
                // gives false.
                innerGeofencing = Boolean.parseBoolean(value);

                for (CeaNavigationCallback callback : callbacks) {
                    handler.post(() -> callback.notifyInnerGeofencing(innerGeofencing));
                }
            }

            @Override
            public void onError(CeaError error) {
                if (error.getCode() == ERROR_SUBSCRIPTION_ALREADY_MADE) {
                    initCompleted();
                } else {
                    Log.e(TAG, "CeaGeofencingByPhoneGPSHandler onError: " + error.getCode() + " " + error.getMessage());
                    for (CeaNavigationCallback callback : callbacks) {
                        handler.post(() -> callback.onError(new CeaNavigationError(CeaNavigationErrors.CEA_ERROR).setCeaSubError(error)));
                    }
                }
            }
        });
        mGPSHandler.init();
    }

    private void initCompleted() {
        // Callback to say that the module was loaded
        initialized = true;
        // initialized is set before subscribers are notified, so subscribers that register later
        // still get initCompleted from addCeaNavigationCallback.
        for (CeaNavigationCallback callback : callbacks) {
            handler.post(() -> callback.initCompleted());
        }
    }

    /**
     * Finds if the navigation is available
     * @return If the navigation is available
     */
    public boolean navigationIsAvailable() {
        return device != null && isNavigationAvailable();
    }

    /**
     * Finds if the navigation is active
     * @return If the navigation is enabled
     */
    public boolean navigationIsActive() {
        return this.navigationEnabled;
    }

    /**
     * Creates a Geofencing alert.
     * @param centerLocation The coordinates where the geofencing alert should be created.
     * @param distanceInMeters The distance (in meters).
     */
    public void createGeofencingAlertFromCoordinate(CeaNavigationLatLong centerLocation, int distanceInMeters) {
        // isDeviceOk reports failures to the registered callbacks, and this method then returns
        // without further notice.
        if (!isDeviceOk()) {
            return;
        }

        mGPSHandler.setGeofencingDataAndStart(centerLocation, distanceInMeters);
    }

    /**
     * Preset the destination from the payload coordinate "12.34567;45.678901"
     * (<code>{@link Colon} scheme: colon://coordinates/data</code>)
     * @param payload The payload containing the coordinate
     * @apiNote Deprecated. Use instead: <code>{@link CarEasyAppsNavigationComponent#sendDestinationFromFormattedString(String, boolean, CeaNavigationSimpleCallback)}</code>
     */
    @Deprecated
    public void sendDestinationFromFormattedString(String payload) {
        sendDestinationFromFormattedString(payload, false, null);
    }

    /**
     * Preset the destination from the payload coordinate "12.34567;45.678901"
     * @param payload The payload containing the coordinate
     * @param replace In case of multiple destinations: true, replace all of them, false, add the destination to
     * the list.
     * @param callback CeaNavigationSimpleCallback
     */
    public void sendDestinationFromFormattedString(String payload, boolean replace, CeaNavigationSimpleCallback callback) {
        if (!isDeviceOk()) {
            return;
        }

        // replace clears every stage before adding this one. Otherwise the coordinate queues
        // behind the existing stages.
        CeaNavigationLatLong cnll = Utils.extractCoordinatesFromPayload(payload);
        if (replace) {
            addStage(cnll, callback);
        } else {
            appendStage(cnll, callback);
        }
    }

    /**
     * Set the destination from an address. The parameters are all optional however more precise is the address, better
     * is the precision.<br>
     * If the address is correctly computed to obtain its coordinates, the coordinates are sent to the device in order
     * to start the navigation.
     * @param address
     * @apiNote Deprecated. Use instead: <code>{@link CarEasyAppsNavigationComponent#sendDestinationFromAddress(String, boolean, CeaNavigationSimpleCallback)}</code>
     */
    @Deprecated
    public void sendDestinationFromAddress(String address) {
        sendDestinationFromAddress(address, false, null);
    }

    public void sendDestinationFromAddress(String address, boolean replace, CeaNavigationSimpleCallback callback) {
        if (!isDeviceOk()) {
            return;
        }

        getCoordinateFromAddress(address, new CeaNavigationQueryCompletionCallback() {
            @Override
            public void onResult(Map<String, List<CeaNavigationLatLong>> mapCoordinates, Map<String, String> mapAddress) {
                List<CeaNavigationLatLong> resultList;
                CeaNavigationLatLong result;
                // Only the first geocoding match is used. When there is no match, CannotResolve
                // goes to the caller's callback.
                resultList = mapCoordinates.get("Result");
                if ((resultList != null) && (resultList.size() > 0)) {
                    result = resultList.get(0);
                    if (replace) {
                        addStage(result, callback);
                    } else {
                        appendStage(result, callback);
                    }
                } else {
                    if (callback != null) {
                        ColonError e = ColonError.CannotResolve.INSTANCE;
                        handler.post(() -> callback.onError(CeaNavigationError.fromColonError(e)));
                    }
                }
            }

            @Override
            public void onError(CeaNavigationError error) {
                if (callback != null) {
                    handler.post(() -> callback.onError(error));
                }
            }
        });
    }

    /**
     * Set the destination from a coordinate.
     * If the coordinate is correctly computed, the coordinate is sent to the device in order to start the navigation.
     * @param coordinate
     * @apiNote Deprecated. Use instead: <code>{@link CarEasyAppsNavigationComponent#sendDestinationFromCoordinate(CeaNavigationLatLong, boolean, CeaNavigationSimpleCallback)}</code>
     */
    @Deprecated
    public void sendDestinationFromCoordinate(CeaNavigationLatLong coordinate) {
        sendDestinationFromCoordinate(coordinate, false, null);
    }

    public void sendDestinationFromCoordinate(CeaNavigationLatLong coordinate, boolean replace, CeaNavigationSimpleCallback callback) {
        if (!isDeviceOk()) {
            return;
        }

        if (replace) {
            addStage(coordinate, callback);
        } else {
            appendStage(coordinate, callback);
        }
    }

    /**
     * Preset the destination from a list of coordinates.
     * @param destinationsList of coordinates.
     * @apiNote Deprecated. Use instead: <code>{@link CarEasyAppsNavigationComponent#sendDestinationFromArrayCoordinates(List, boolean, CeaNavigationSimpleCallback)}</code>
     */
    @Deprecated
    public void sendDestinationFromArrayCoordinates(List<CeaNavigationLatLong> destinationsList) {
        sendDestinationFromArrayCoordinates(destinationsList, false, null);
    }

    public void sendDestinationFromArrayCoordinates(List<CeaNavigationLatLong> destinationsList, boolean replace, CeaNavigationSimpleCallback callback) {
        if (!isDeviceOk()) {
            return;
        }

        // In multiguidance mode replace is ignored and stageList is not touched. The whole list
        // goes to the device in a single request.
        if (multiguidanceFeature) {
            sendMultiguidanceFeatureArray(destinationsList, callback);
        } else {
            if (replace) {
                addStageList(destinationsList);
            } else {
                appendStageList(destinationsList);
            }
            // Success is posted before any stage is geocoded or sent. The stages are added with no
            // callback of their own, so later device errors reach only the registered callbacks.
            if (callback != null) {
                handler.post(callback::onSuccess);
            }
        }

    }

    /**
     * Set the destination from an URL in the format colon://payload.
     * @param url of type colon.
     * @param replace true to replace current destinations, otherwise append destination push. If there's navigation,
     * it can be stopped or not.
     * @param callback informs if destination was set properly.
     */
    public void sendDestinationFromUrl(String url, boolean replace, CeaNavigationSimpleCallback callback) {
        // No device check happens before resolving. sendDestinationFromCoordinate runs that check
        // once the coordinates are known.
        Colon.resolve(url, new Colon.ColonListener() {
            @Override
            public void onSuccess(Coordinates coordinates) {
                CeaNavigationLatLong cnll = new CeaNavigationLatLong(coordinates.getLatitude(), coordinates.getLongitude());
                sendDestinationFromCoordinate(cnll, replace, callback);
            }

            @Override
            public void onError(ColonError error) {
                if (callback != null) {
                    handler.post(() -> callback.onError(CeaNavigationError.fromColonError(error)));
                }
            }
        });
    }

    /**
     * Preset multiguidance feature. Note: If using multiguidance feature and later disable it, it can cause issues
     * regarding the stage list, due that maybe the stage list cannot be handled precisely. <br/>
     * Not supported in all devices.
     * @param enabled indicate if wants to enable the multi destinations
     * @param callback callback to notify the status after preset the feature.
     */
    public void multiguidanceFeatureEnabled(boolean enabled, CeaNavigationSimpleCallback callback) {

        if (device == null) {
            if (callback != null) {
                handler.post(() -> callback.onError(new CeaNavigationError(CeaNavigationErrors.DEVICE_UNAVAILABLE)));
            }
            return;
        }
        // The flag can only become true when the device version supports multiguidance. Otherwise
        // it is forced to false and NAVIGATION_UNAVAILABLE is posted.
        if (Utils.supportsMultiguidance(device.getCurrentSupportedVersion())) {
            multiguidanceFeature = enabled;

            if (callback != null) {
                handler.post(callback::onSuccess);
            }
        } else {
            multiguidanceFeature = false;
            if (callback != null) {
                handler.post(() -> callback.onError(new CeaNavigationError(CeaNavigationErrors.NAVIGATION_UNAVAILABLE)));
            }
        }
    }

    /**
     * Get the address for a coordinate (the coordinate and the returned address are filled with the geocode API).
     * @param coordinate The coordinates you want to get an address
     * @param queryCallback Callback used to get the coordinates and the address (dictionary).
     */
    public static void loadAddressFromCoordinate(final CeaNavigationLatLong coordinate, final CeaNavigationQueryCompletionCallback queryCallback) {
        Handler handler = new Handler(Looper.getMainLooper());

        // Each call geocodes on a new thread, and results and errors are posted to the main
        // thread. The input coordinate is returned unchanged under "Result".
        Thread t = new Thread(() -> {
            List<Address> locList = new ReverseGeoCodingHelper().requestReveseGeocoding(coordinate);
            // A null or empty lookup result is reported as INTERNAL_ERROR.
            if ((locList != null) && (locList.size() > 0)) {
                HashMap<String, String> mapAddress = addressConversion(locList.get(0));
                Map<String, List<CeaNavigationLatLong>> mapCoordinate = new HashMap<>();
                List<CeaNavigationLatLong> listCoordinates = new ArrayList<>();
                listCoordinates.add(coordinate);
                mapCoordinate.put("Result", listCoordinates);
                if (queryCallback != null) {
                    handler.post(() -> queryCallback.onResult(mapCoordinate, mapAddress));
                }
            } else {
                if (queryCallback != null) {
                    handler.post(() -> queryCallback.onError(new CeaNavigationError(CeaNavigationErrors.INTERNAL_ERROR)));
                }
            }
        });
        t.start();
    }

    /**
     * Get the coordinates for an address (the coordinates and the address are filled with the geocode API). If the
     * address is ambiguous, only the first result is returned.
     * @param address The address you want to find the coordinates
     * @param queryCallback Callback used to get the coordinates and the address (dictionary).
     */
    public static void getCoordinateFromAddress(final String address, final CeaNavigationQueryCompletionCallback queryCallback) {
        Handler handler = new Handler(Looper.getMainLooper());

        Thread t = new Thread(() -> {
            List<Address> adressList = new GeoCodingHelper().requestGeocoding(address);
            if ((adressList != null) && !adressList.isEmpty()) {

                HashMap<String, String> mapAddress = addressConversion(adressList.get(0));
                Map<String, List<CeaNavigationLatLong>> mapCoordinate = new HashMap<>();

                List<CeaNavigationLatLong> listCoordinates = new ArrayList<>();
                // The coordinates come from the first match only.
                CeaNavigationLatLong coord = new CeaNavigationLatLong(adressList.get(0).getLatitude(), adressList.get(0).getLongitude());
                listCoordinates.add(coord);
                mapCoordinate.put("Result", listCoordinates);
                if (queryCallback != null) {
                    handler.post(() -> queryCallback.onResult(mapCoordinate, mapAddress));
                }
            } else {
                if (queryCallback != null) {
                    handler.post(() -> queryCallback.onError(new CeaNavigationError(CeaNavigationErrors.INTERNAL_ERROR)));
                }
            }
        });

        t.start();
    }

    public List<CeaNavigationStage> getStagesList() {
        // Returns the live list, not a copy. Changes made by the caller alter the stages this
        // class drives.
        return stageList;
    }

    public CeaNavigationStage getStageAtPosition(int position) {
        // position must not be negative. Only positions at or past the end return null.
        if ((stageList != null) && (stageList.size() > position)) {
            return stageList.get(position);
        }
        return null;
    }

    /**
     * Get the ETA value in seconds
     * @param eta The value containing the ETA formatted in string
     * @return The ETA value in seconds
     */
    public int etaValueUpdateInString(String eta) {
        return Utils.etaValueUpdateInString(eta);
    }

    /**
     * Get a formatted string time from seconds
     * @param value The value containing the remaining seconds
     * @return The formatted string time
     */
    public String getFormattedStringFromSeconds(int value) {
        return Utils.getFormattedEtaTime(value);
    }

    /**
     * Get all destinations pushed.
     * @return HistoryLocation(s) loaded.
     */
    public static List<HistoryLocation> getAllDestinationsPushed() {
        return NavigationHistoryHelper.getAllDestinationsPushed();
    }

    /**
     * Rate the user experience and make it easier to find a new destination.
     * @param latitude of destination.
     * @param longitude of destination.
     */
    public static void suggestionGood(double latitude, double longitude) {
        NavigationHistoryHelper.updateRatingLocation(1, latitude, longitude);
    }

    /**
     * Rate the user experience and make it easier to find a new destination.
     * @param latitude of destination.
     * @param longitude of destination.
     */
    public static void suggestionBad(double latitude, double longitude) {
        NavigationHistoryHelper.updateRatingLocation(-1, latitude, longitude);
    }

    /**
     * Get the suggested destination.
     * @return A valid destination, <code>null</code> otherwise.
     */
    @Deprecated
    public static CeaNavigationLocation suggestDestination() {
        return NavigationHistoryHelper.suggestDestination();
    }

    /**
     * Get a trip suggested among trips given.
     * @param trips list of maps, maps must contain "CEA.SmartApps.TripEnd.GPS.Current.latitude",
     * "CEA.SmartApps.TripEnd.GPS.Current.longitude" and "CEA.SmartApps.TripStart.Time"
     * @param callback result
     * @apiNote Deprecated. Use instead <code>{@link CarEasyAppsNavigationComponent#getSuggestedDestination(List, Location, SuggestedDestinationCallback)}</code>
     */
    @Deprecated
    public static void suggestDestinationFromTrips(List<Map<String, Object>> trips, SuggestedDestinationCallback callback) {
        // 'Z' is a literal in this pattern, so the time zone is set to UTC explicitly to read the
        // string as UTC.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        ArrayList<HistoryLocation> locations = new ArrayList<>();
        for (Map<String, Object> trip : trips) {
            try {
                // Trip coordinates arrive scaled by 100000; for example, 4885660.0 becomes
                // 48.8566. The values must be Double. An Integer value, a missing key or an
                // unparseable time throws, and that trip is skipped without notice.
                double latitude = ((Double) trip.get("CEA.SmartApps.TripEnd.GPS.Current.latitude")) / 100000;
                double longitude = ((Double) trip.get("CEA.SmartApps.TripEnd.GPS.Current.longitude")) / 100000;
                long time = simpleDateFormat.parse((String) trip.get("CEA.SmartApps.TripStart.Time")).getTime();

                HistoryLocation hl = new HistoryLocation();
                hl.setLatitude(latitude);
                hl.setLongitude(longitude);
                hl.setTimestamp(time);

                locations.add(hl);
            } catch (Exception ignored) {

            }
        }

        CeaNavigationLocation suggestion = Utils.suggestDestination(locations);

        if (suggestion == null) {
            // This outcome runs on the caller's thread. A found suggestion is delivered from the
            // main thread after the address lookup.
            callback.result(null);
            return;
        }

        loadAddressFromCoordinate(new CeaNavigationLatLong(suggestion.getLatitude(), suggestion.getLongitude()), new CeaNavigationQueryCompletionCallback() {
            @Override
            public void onResult(Map<String, List<CeaNavigationLatLong>> mapCoordinates, Map<String, String> mapAddress) {
                String address = mapAddress.get("FormattedAddressLines");

                // Longitude is passed before latitude, as in every CeaNavigationLocation built in
                // this class.
                CeaNavigationLocation c = new CeaNavigationLocation(suggestion.getLongitude(), suggestion.getLatitude(), address);
                callback.result(c);
            }

            @Override
            public void onError(CeaNavigationError error) {
                callback.result(null);
            }
        });
    }

    /**
     * Get a trip suggested among history saved.
     * @param currentLocation current location to prioritize locations that are not nearby enough.
     * @param callback result
     */
    public static void getSuggestedDestination(Location currentLocation, SuggestedDestinationCallback callback) {
        getSuggestedDestination(DEFAULT_DISTANCE_SUGGESTION, currentLocation, callback);
    }

    /**
     * Get a trip suggested among history saved.
     * @param distance distance to search recent locations saved in history
     * @param currentLocation current location to prioritize locations that are not nearby enough.
     * @param callback result
     */
    public static void getSuggestedDestination(int distance, Location currentLocation, SuggestedDestinationCallback callback) {
        // Reading history and geocoding both happen off the caller's thread.
        Thread t = new Thread(() -> {
            suggestDestination(NavigationHistoryHelper.getAllDestinationsPushed(), currentLocation, distance, callback);
        });
        t.start();
    }

    /**
     * Get a trip suggested among trips given.
     * @param trips list of maps, maps must contain "CEA.SmartApps.TripEnd.GPS.Current.latitude",
     * "CEA.SmartApps.TripEnd.GPS.Current.longitude" and "CEA.SmartApps.TripStart.Time"
     * @param currentLocation current location to prioritize locations that are not nearby enough.
     * @param callback result
     */
    public static void getSuggestedDestination(List<Map<String, Object>> trips, Location currentLocation, SuggestedDestinationCallback callback) {
        getSuggestedDestination(DEFAULT_DISTANCE_SUGGESTION, trips, currentLocation, callback);
    }

    /**
     * Get a trip suggested among trips given.
     * @param distance distance to search recent locations saved in history
     * @param trips list of maps, maps must contain "CEA.SmartApps.TripEnd.GPS.Current.latitude",
     * "CEA.SmartApps.TripEnd.GPS.Current.longitude" and "CEA.SmartApps.TripStart.Time"
     * @param currentLocation current location to prioritize locations that are not nearby enough.
     * @param callback result
     */
    public static void getSuggestedDestination(int distance, List<Map<String, Object>> trips, Location currentLocation, SuggestedDestinationCallback callback) {

        Thread t = new Thread(() -> {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            ArrayList<HistoryLocation> locations = new ArrayList<>();
            for (Map<String, Object> trip : trips) {
                try {
                    double latitude = ((Double) trip.get("CEA.SmartApps.TripEnd.GPS.Current.latitude")) / 100000;
                    double longitude = ((Double) trip.get("CEA.SmartApps.TripEnd.GPS.Current.longitude")) / 100000;
                    long time = simpleDateFormat.parse((String) trip.get("CEA.SmartApps.TripStart.Time")).getTime();

                    HistoryLocation hl = new HistoryLocation();
                    hl.setLatitude(latitude);
                    hl.setLongitude(longitude);
                    hl.setTimestamp(time);
                    // Trips given directly all start unrated, so the sort keeps their input order
                    // and the first closest trip wins.
                    hl.setRating(0);

                    locations.add(hl);
                } catch (Exception ignored) {

                }
            }
            suggestDestination(locations, currentLocation, distance, callback);
        });
        t.start();
    }

    /**
     * Picks one history entry to suggest. An entry must fall on today's day of the week and lie at
     * least distance meters from currentLocation. Of those, only entries whose time of day is
     * nearest to now in whole hours are kept, and the highest rated one wins. Example: now
     * 14:30:00 is 52200 s. A trip at 12:45:00 is 45900 s, giving 6300 / 3600 = 1. A trip at
     * 16:10:00 is 58200 s, giving -6000 / 3600 = -1, and abs makes it 1. Both tie at 1 and go on
     * to the rating sort.
     */
    private static void suggestDestination(List<HistoryLocation> locations, Location currentLocation, int distance, SuggestedDestinationCallback callback) {
        Calendar calendar = Calendar.getInstance();

        int day = calendar.get(Calendar.DAY_OF_WEEK);
        long seconds = calendar.get(Calendar.HOUR_OF_DAY) * HOUR_SECONDS + calendar.get(Calendar.MINUTE) * MINUTE_SECONDS + calendar.get(Calendar.SECOND);
        HistoryLocation suggestion = null;
        ArrayList<HistoryLocation> candidates = new ArrayList<>();
        // A real difference is at most 23, so the first eligible entry always replaces this
        // starting value.
        long lowestDifference = Integer.MAX_VALUE;

        if (currentLocation == null) {
            // With no current location, the callback runs directly on the calling thread, which
            // here is the worker thread of getSuggestedDestination. Every other outcome is posted
            // to the main thread.
            callback.result(null);
            return;
        }

        // Only trips from the same day of the week and far enough are kept,
        // the candidates are the ones with the lowest hour difference to now
        for (HistoryLocation h : locations) {
            // The calendar is reused for each entry. The day and seconds for now were read before
            // the loop and stay fixed.
            calendar.setTimeInMillis(h.getTimestamp());
            if ((calendar.get(Calendar.DAY_OF_WEEK) == day)) {
                long tripSeconds = calendar.get(Calendar.HOUR_OF_DAY) * HOUR_SECONDS + calendar.get(Calendar.MINUTE) * MINUTE_SECONDS + calendar.get(Calendar.SECOND);
                // Division truncates before abs is applied, so any gap under one hour counts as 0
                // on either side, and 1 h 59 min counts as 1. Midnight does not wrap: 23:30
                // against 00:10 gives 23.
                long hourDifference = Math.abs((seconds - tripSeconds) / HOUR_SECONDS);

                Location l = new Location("");
                l.setLatitude(h.getLatitude());
                l.setLongitude(h.getLongitude());

                // distanceTo is in meters. Entries closer than distance are left out, so a place
                // the user is already at is not suggested.
                boolean shouldSearchDestination = currentLocation.distanceTo(l) >= distance;

                if (shouldSearchDestination) {
                    if (hourDifference < lowestDifference) {
                        candidates.clear();
                        candidates.add(h);
                        lowestDifference = hourDifference;
                    } else if (hourDifference == lowestDifference) {
                        candidates.add(h);
                    }
                }
            }
        }

        // Sort candidates by rating
        Collections.sort(candidates, (h1, h2) -> h2.getRating().compareTo(h1.getRating()));

        if (candidates.size() == 0) {
            handler.post(() -> callback.result(null));
        } else {
            suggestion = candidates.get(0);

            // A stored address is returned as is. Only entries without one trigger a reverse
            // geocoding lookup.
            if (suggestion.getAddress() != null) {
                final HistoryLocation h = suggestion;
                handler.post(() -> callback.result(CeaNavigationLocation.fromHistoryLocation(h)));
            } else {
                final HistoryLocation h = suggestion;
                loadAddressFromCoordinate(new CeaNavigationLatLong(suggestion.getLatitude(), suggestion.getLongitude()), new CeaNavigationQueryCompletionCallback() {
                    @Override
                    public void onResult(Map<String, List<CeaNavigationLatLong>> mapCoordinates, Map<String, String> mapAddress) {
                        String address = mapAddress.get("FormattedAddressLines");

                        CeaNavigationLocation c = new CeaNavigationLocation(h.getLongitude(), h.getLatitude(), address);
                        // onResult already runs on the main thread, so posting again only moves
                        // the callback to a later pass of the loop.
                        handler.post(() -> callback.result(c));
                    }

                    @Override
                    public void onError(CeaNavigationError error) {
                        // A failed lookup still yields the suggestion, built from the history
                        // entry alone.
                        handler.post(() -> callback.result(CeaNavigationLocation.fromHistoryLocation(h)));
                    }
                });
            }
        }
    }

    private boolean isDeviceOk() {
        // device is checked first because isNavigationAvailable dereferences it. Failures are
        // reported to all registered callbacks, not to the callback passed with the request.
        if (device == null) {
            for (CeaNavigationCallback callback : callbacks) {
                handler.post(() -> callback.onError(new CeaNavigationError(CeaNavigationErrors.DEVICE_UNAVAILABLE)));
            }
            return false;
        }

        if (!isNavigationAvailable()) {
            for (CeaNavigationCallback callback : callbacks) {
                handler.post(() -> callback.onError(new CeaNavigationError(CeaNavigationErrors.NAVIGATION_UNAVAILABLE)));
            }
            return false;
        }

        if (!device.isSessionOpened()) {
            for (CeaNavigationCallback callback : callbacks) {
                handler.post(() -> callback.onError(new CeaNavigationError(CeaNavigationErrors.SESSION_NOT_OPENED)));
            }
            return false;
        }
        return true;
    }

    private static HashMap<String, String> addressConversion(Address address) {

        HashMap<String, String> addressDict = new HashMap<>();

        addressDict.put("City", address.getLocality());
        addressDict.put("Country", address.getCountryName());
        addressDict.put("CountryCode", address.getCountryCode());
        // No value is provided for Name
        addressDict.put("Name", "");
        addressDict.put("State", address.getAdminArea());
        // Street is filled with the thoroughfare
        addressDict.put("Street", address.getThoroughfare());
        addressDict.put("SubAdministrativeArea", address.getSubAdminArea());
        addressDict.put("SubLocality", address.getSubLocality());
        addressDict.put("Thoroughfare", address.getThoroughfare());
        addressDict.put("SubThoroughfare", address.getSubThoroughfare());
        addressDict.put("ZIP", address.getPostalCode());

        // FormattedAddressLines joins all address lines with line separators
        StringBuilder sb = new StringBuilder();
        // getMaxAddressLineIndex returns -1 when the address has no lines, which gives an empty
        // string. Two lines "A" and "B" give "A", a separator, then "B", with no trailing
        // separator.
        for (int i = 0; i <= address.getMaxAddressLineIndex(); ++i) {
            sb.append(address.getAddressLine(i));
            if (i < address.getMaxAddressLineIndex()) {
                sb.append(System.lineSeparator());
            }
        }
        addressDict.put("FormattedAddressLines", sb.toString());
        return addressDict;
    }

    private boolean isNavigationAvailable() {
        CeaDeviceType deviceType = this.device.getDeviceIdentification();

        // Only NAC and Harman devices support navigation. The class must equal one of them
        // exactly, so a subclass does not match.
        return deviceType.getDeviceClass().equals(CeaNacDevice.class) ||
                deviceType.getDeviceClass().equals(CeaHarmanDevice.class);
    }

    private boolean isNavigating(String value) {
        return !value.isEmpty();
    }

    private void addStage(final CeaNavigationLatLong coordinate, final CeaNavigationSimpleCallback ceaNavigationSimpleCallback) {
        // Clearing navigationEnabled lets the appended stage be sent at once, even if the device
        // is still guiding to an old destination. The destination subscription sets the flag again
        // on its next update.
        navigationEnabled = false;

        stageList.clear();
        appendStage(coordinate, ceaNavigationSimpleCallback);
    }

    private void appendStage(final CeaNavigationLatLong coordinate, final CeaNavigationSimpleCallback ceaNavigationSimpleCallback) {
        // A stage is added only after its address lookup finishes, and each lookup runs on its own
        // thread. Several appends therefore land in the order their lookups complete, not the
        // order they were called. A failed lookup still adds the stage, with a null address.
        CarEasyAppsNavigationComponent.loadAddressFromCoordinate(coordinate, new CeaNavigationQueryCompletionCallback() {
            @Override
            public void onResult(Map<String, List<CeaNavigationLatLong>> mapCoordinates, Map<String, String> mapAddress) {
                CeaNavigationStage stage = new CeaNavigationStage(mapAddress.get("FormattedAddressLines"), coordinate, ceaNavigationSimpleCallback);
                stageList.add(stage);

                // While guidance runs, the new stage waits. The destination subscription sends it
                // once guidance ends.
                if (!navigationIsActive()) {
                    navigateToNextStage();
                }
            }

            @Override
            public void onError(CeaNavigationError error) {
                stageList.add(new CeaNavigationStage(null, coordinate, ceaNavigationSimpleCallback));

                if (!navigationIsActive()) {
                    navigateToNextStage();
                }
            }
        });
    }

    private void addStageList(final List<CeaNavigationLatLong> coordinates) {
        navigationEnabled = false;
        stageList.clear();
        appendStageList(coordinates);
    }

    private void appendStageList(final List<CeaNavigationLatLong> coordinates) {
        for (CeaNavigationLatLong cnll : coordinates) {
            appendStage(cnll, null);
        }
    }

    /**
     * Sends the first PENDING stage under CEA.Navigation.GPSDestination. When no stage is pending,
     * the list is emptied if every stage is FINISHED.
     */
    private void navigateToNextStage() {
        int firstPending = -1;
        CeaNavigationStage stage;

        for (int i = 0; i < stageList.size(); i++) {
            if (stageList.get(i).getStatus() == CeaNavigationStatus.SENT) {
                // A request is still waiting for the device's answer.
                return;
            }
            if (stageList.get(i).getStatus() == CeaNavigationStatus.PENDING) {
                firstPending = i;
                break;
            }
        }

        if (firstPending >= 0) {
            stage = stageList.get(firstPending);
            // newStage is set before the device answers, so it holds this payload even if the
            // request fails.
            newStage = Utils.getPayloadFromLatLong(stage.getLocation());

            stage.setStatus(CeaNavigationStatus.SENT);
            this.device.set("CEA.Navigation.GPSDestination", newStage, new ICallbackListener() {
                @Override
                public void result(CeaDevice device, Map resultData) {
                    // Only an accepted request marks the stage CURRENT, notifies its own callback
                    // and records it in history.
                    stage.setStatus(CeaNavigationStatus.CURRENT);

                    if (stage.getCallback() != null) {
                        handler.post(() -> stage.getCallback().onSuccess());
                    }

                    NavigationHistoryHelper.appendDestinationPushedHistory(stage);

                    for (CeaNavigationCallback callback : callbacks) {
                        handler.post(() -> callback.notifyNewStage(newStage));
                    }
                }

                @Override
                public void error(CeaDevice device, CeaError error) {
                    // On error the status goes back to PENDING, so this stage is again the first
                    // PENDING one on the next attempt.
                    stage.setStatus(CeaNavigationStatus.PENDING);
                    if (stage.getCallback() != null) {
                        handler.post(() -> stage.getCallback().onError(new CeaNavigationError(CeaNavigationErrors.CEA_ERROR).setCeaSubError(error)));
                    }

                    for (CeaNavigationCallback callback : callbacks) {
                        handler.post(() -> callback.onError(new CeaNavigationError(CeaNavigationErrors.CEA_ERROR).setCeaSubError(error)));
                    }
                }
            });
        } else {
            int i = 0;
            for (CeaNavigationStage stage2 : stageList) {
                if (stage2.getStatus() == CeaNavigationStatus.FINISHED) {
                    i++;
                }
            }
            if (i == stageList.size()) {
                stageList.clear();
            }
        }
    }

    private void sendMultiguidanceFeatureArray(List<CeaNavigationLatLong> coordinates, CeaNavigationSimpleCallback callback) {

        // One coordinate uses the single-destination signal. For several coordinates, the simple
        // multi format is tried before the full one, so it wins when both are supported. For an
        // empty list, or for several coordinates with neither format supported, no request is made
        // and the callback is never called.
        if (coordinates.size() == 1) {
            this.device.set("CEA.Navigation.GPSDestination", Utils.getPayloadFromLatLong(coordinates.get(0)), new ICallbackListener() {
                @Override
                public void result(CeaDevice device, Map resultData) {

                    // Addresses are looked up only after the device accepted the request, and they
                    // are used only for history.
                    getAddressMultiguidance(coordinates);
                    if (callback != null) {
                        handler.post(callback::onSuccess);
                    }
                }

                @Override
                public void error(CeaDevice device, CeaError error) {
                    if (callback != null) {
                        handler.post(() -> callback.onError(new CeaNavigationError(CeaNavigationErrors.CEA_ERROR).setCeaSubError(error)));
                    }
                }
            });
        } else if (coordinates.size() > 1 && Utils.supportsMultiguidanceSimple(device.getCurrentSupportedVersion())) {

            this.device.set(SIGNAL_GPS_DESTINATION_MULTI, Utils.parseMultiguidanceSimple(coordinates), new ICallbackListener() {
                @Override
                public void result(CeaDevice device, Map resultData) {

                    getAddressMultiguidance(coordinates);
                    if (callback != null) {
                        handler.post(callback::onSuccess);
                    }
                }

                @Override
                public void error(CeaDevice device, CeaError error) {
                    if (callback != null) {
                        handler.post(() -> callback.onError(new CeaNavigationError(CeaNavigationErrors.CEA_ERROR).setCeaSubError(error)));
                    }
                }
            });

        } else if (coordinates.size() > 1 && Utils.supportsMultiguidanceFull(device.getCurrentSupportedVersion())) {

            this.device.set(SIGNAL_GPS_DESTINATION_MULTI, Utils.parseMultiguidanceFull(coordinates), new ICallbackListener() {
                @Override
                public void result(CeaDevice device, Map resultData) {

                    getAddressMultiguidance(coordinates);
                    if (callback != null) {
                        handler.post(callback::onSuccess);
                    }
                }

                @Override
                public void error(CeaDevice device, CeaError error) {
                    if (callback != null) {
                        handler.post(() -> callback.onError(new CeaNavigationError(CeaNavigationErrors.CEA_ERROR).setCeaSubError(error)));
                    }
                }
            });
        }
    }

    private void getAddressMultiguidance(List<CeaNavigationLatLong> coordinates) {
        for (CeaNavigationLatLong coordinate :
                coordinates) {
            CarEasyAppsNavigationComponent.loadAddressFromCoordinate(coordinate, new CeaNavigationQueryCompletionCallback() {
                @Override
                public void onResult(Map<String, List<CeaNavigationLatLong>> mapCoordinates, Map<String, String> mapAddress) {
                    prepareStageMultiguidance(mapAddress.get("FormattedAddressLines"), coordinate);
                }

                @Override
                public void onError(CeaNavigationError error) {
                    // A failed lookup records an empty address here, whereas appendStage records
                    // null.
                    prepareStageMultiguidance("", coordinate);
                }
            });
        }
    }

    private void prepareStageMultiguidance(String s, CeaNavigationLatLong coordinate) {
        // Multiguidance stages are written to history as CURRENT only. They never enter stageList.
        CeaNavigationStage stage = new CeaNavigationStage(s, coordinate, null);
        stage.setStatus(CeaNavigationStatus.CURRENT);

        NavigationHistoryHelper.appendDestinationPushedHistory(stage);
    }

    /**
     * Set the destination from a coordinate.
     * If the coordinate is correctly computed, the coordinate is sent to the device in order to start the navigation.
     * Note: It will remove all previous stages.
     * @param cnl location
     * @param callback send status
     */
    public void sendDestination(CeaNavigationLocation cnl, NavigationSimpleStatusCallback callback) {

        // These checks run in a different order from isDeviceOk: the open session is checked
        // before navigation support. NOT_AVAILABLE is reported as a result, not an error. These
        // outcomes call back directly on the caller's thread.
        if (this.device == null) {
            if (callback != null) {
                callback.error(new CeaNavigationError(CeaNavigationErrors.DEVICE_UNAVAILABLE));
            }
        } else if (!this.device.isSessionOpened()) {
            if (callback != null) {
                callback.error(new CeaNavigationError(CeaNavigationErrors.SESSION_NOT_OPENED));
            }
        } else if (!isNavigationAvailable()) {
            if (callback != null) {
                callback.result(CeaNavigationStatus.NOT_AVAILABLE);
            }
        } else {
            // replace is true, so every previous stage is dropped.
            sendDestinationFromCoordinate(new CeaNavigationLatLong(cnl.getLatitude(), cnl.getLongitude()), true, new CeaNavigationSimpleCallback() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.result(CeaNavigationStatus.SENT);
                    }
                }

                @Override
                public void onError(CeaNavigationError error) {
                    if (callback != null) {
                        callback.error(error);
                    }
                }
            });
        }
    }

    /**
     * Prepare the destination from the received intent.
     * As soon as possible the destination will be sent to the device.
     * The intent text can contain a text or an URL.
     * Note: Only the last link found is used. It will remove all previous stages.
     * @param intent intent to get destinations.
     * @param callback a callback to be notified with location and its status.
     * @param preserve true to be notified with the STORE status instead of an error when the destination cannot be sent.
     * @apiNote Deprecated. Use instead <code>{@link CarEasyAppsNavigationComponent#sendDestinationFromIntent(Intent, NavigationStatusCallback)}</code>
     */
    @Deprecated
    public void sendDestinationFromIntent(Intent intent, Boolean preserve, NavigationStatusCallback callback) {
        // preserve must not be null, because it is unboxed. With preserve set, a missing device or
        // a failed send yields STORE with the location. A closed session is still reported as an
        // error.
        getCoordinatesFromIntent(intent, new GetCoordinatesCallback() {
            @Override
            public void result(CeaNavigationLocation location) {
                if (device == null) {
                    if (preserve) {
                        if (callback != null) {
                            callback.result(location, CeaNavigationStatus.STORE);
                        }
                    } else {
                        if (callback != null) {
                            callback.error(new CeaNavigationError(CeaNavigationErrors.DEVICE_UNAVAILABLE));
                        }
                    }
                } else if (!device.isSessionOpened()) {
                    if (callback != null) {
                        callback.error(new CeaNavigationError(CeaNavigationErrors.SESSION_NOT_OPENED));
                    }
                } else if (!isNavigationAvailable()) {
                    if (callback != null) {
                        callback.result(location, CeaNavigationStatus.NOT_AVAILABLE);
                    }
                } else {
                    CeaNavigationLatLong cnll = new CeaNavigationLatLong(location.getLatitude(), location.getLongitude());
                    sendDestinationFromCoordinate(cnll, true, new CeaNavigationSimpleCallback() {
                        @Override
                        public void onSuccess() {
                            if (callback != null) {
                                callback.result(location, CeaNavigationStatus.SENT);
                            }
                        }

                        @Override
                        public void onError(CeaNavigationError error) {
                            if (preserve) {
                                if (callback != null) {
                                    callback.result(location, CeaNavigationStatus.STORE);
                                }
                            } else {
                                if (callback != null) {
                                    callback.error(error);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void error(CeaNavigationError error) {
                if (callback != null) {
                    callback.error(error);
                }
            }
        });
    }

    public void sendDestinationFromIntent(Intent intent, NavigationStatusCallback callback) {
        getCoordinatesFromIntent(intent, new GetCoordinatesCallback() {
            @Override
            public void result(CeaNavigationLocation location) {
                if (device == null) {
                    if (callback != null) {
                        callback.error(new CeaNavigationError(CeaNavigationErrors.DEVICE_UNAVAILABLE));
                    }
                } else if (!device.isSessionOpened()) {
                    if (callback != null) {
                        callback.error(new CeaNavigationError(CeaNavigationErrors.SESSION_NOT_OPENED));
                    }
                } else if (!isNavigationAvailable()) {
                    if (callback != null) {
                        callback.result(location, CeaNavigationStatus.NOT_AVAILABLE);
                    }
                } else {
                    CeaNavigationLatLong cnll = new CeaNavigationLatLong(location.getLatitude(), location.getLongitude());
                    sendDestinationFromCoordinate(cnll, true, new CeaNavigationSimpleCallback() {
                        @Override
                        public void onSuccess() {
                            if (callback != null) {
                                callback.result(location, CeaNavigationStatus.SENT);
                            }
                        }

                        @Override
                        public void onError(CeaNavigationError error) {
                            if (callback != null) {
                                callback.error(error);
                            }
                        }
                    });
                }
            }

            @Override
            public void error(CeaNavigationError error) {
                if (callback != null) {
                    callback.error(error);
                }
            }
        });
    }

    /**
     * Prepare the destination from the received text.
     * As soon as possible the destination will be sent to the device.
     * Note: Only the last link found is used. It will remove all previous stages.
     * @param text with a url
     * @param callback a callback to be notified with location and its status.
     * @param preserve true to be notified with the STORE status instead of an error when the destination cannot be sent.
     * @apiNote Deprecated. Use instead <code>{@link CarEasyAppsNavigationComponent#sendDestinationFromText(String, NavigationStatusCallback)}</code>
     */
    @Deprecated
    public void sendDestinationFromText(String text, Boolean preserve, NavigationStatusCallback callback) {
        getCoordinatesFromText(text, new GetCoordinatesCallback() {
            @Override
            public void result(CeaNavigationLocation location) {
                if (device == null) {
                    if (preserve) {
                        if (callback != null) {
                            callback.result(location, CeaNavigationStatus.STORE);
                        }
                    } else {
                        if (callback != null) {
                            callback.error(new CeaNavigationError(CeaNavigationErrors.DEVICE_UNAVAILABLE));
                        }
                    }
                } else if (!device.isSessionOpened()) {
                    if (callback != null) {
                        callback.error(new CeaNavigationError(CeaNavigationErrors.SESSION_NOT_OPENED));
                    }
                } else if (!isNavigationAvailable()) {
                    if (callback != null) {
                        callback.result(location, CeaNavigationStatus.NOT_AVAILABLE);
                    }
                } else {
                    CeaNavigationLatLong cnll = new CeaNavigationLatLong(location.getLatitude(), location.getLongitude());
                    sendDestinationFromCoordinate(cnll, true, new CeaNavigationSimpleCallback() {
                        @Override
                        public void onSuccess() {
                            if (callback != null) {
                                callback.result(location, CeaNavigationStatus.SENT);
                            }
                        }

                        @Override
                        public void onError(CeaNavigationError error) {
                            if (preserve) {
                                if (callback != null) {
                                    callback.result(location, CeaNavigationStatus.STORE);
                                }
                            } else {
                                if (callback != null) {
                                    callback.error(error);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void error(CeaNavigationError error) {
                if (callback != null) {
                    callback.error(error);
                }
            }
        });
    }

    public void sendDestinationFromText(String text, NavigationStatusCallback callback) {
        getCoordinatesFromText(text, new GetCoordinatesCallback() {
            @Override
            public void result(CeaNavigationLocation location) {
                if (device == null) {
                    if (callback != null) {
                        callback.error(new CeaNavigationError(CeaNavigationErrors.DEVICE_UNAVAILABLE));
                    }
                } else if (!device.isSessionOpened()) {
                    if (callback != null) {
                        callback.error(new CeaNavigationError(CeaNavigationErrors.SESSION_NOT_OPENED));
                    }
                } else if (!isNavigationAvailable()) {
                    if (callback != null) {
                        callback.result(location, CeaNavigationStatus.NOT_AVAILABLE);
                    }
                } else {
                    CeaNavigationLatLong cnll = new CeaNavigationLatLong(location.getLatitude(), location.getLongitude());
                    sendDestinationFromCoordinate(cnll, true, new CeaNavigationSimpleCallback() {
                        @Override
                        public void onSuccess() {
                            if (callback != null) {
                                callback.result(location, CeaNavigationStatus.SENT);
                            }
                        }

                        @Override
                        public void onError(CeaNavigationError error) {
                            if (callback != null) {
                                callback.error(error);
                            }
                        }
                    });
                }
            }

            @Override
            public void error(CeaNavigationError error) {
                if (callback != null) {
                    callback.error(error);
                }
            }
        });
    }

    /**
     * Extract the coordinates in an Intent.
     * The object can be a text or also a URL.
     * The handler callback will be called as soon as the conversion has finished.
     * @param intent a intent containing a URL
     * @param callback a callback to be notified with location and its status.
     */
    public void getCoordinatesFromIntent(Intent intent, GetCoordinatesCallback callback) {
        if (intent == null) {
            if (callback != null) {
                callback.error(new CeaNavigationError(CeaNavigationErrors.BAD_FORMAT));
            }
            return;
        }
        // A missing EXTRA_TEXT gives null text, which getCoordinatesFromText reports as
        // BAD_FORMAT.
        getCoordinatesFromText(intent.getStringExtra(Intent.EXTRA_TEXT), callback);
    }

    /**
     * Extract the coordinates in a text.
     * The object can be a text or also a URL.
     * The handler callback will be called as soon as the conversion has finished.
     * @param text containing a URL
     * @param callback a callback to be notified with location and its status.
     */
    public void getCoordinatesFromText(String text, GetCoordinatesCallback callback) {
        if (text == null) {
            if (callback != null) {
                callback.error(new CeaNavigationError(CeaNavigationErrors.BAD_FORMAT));
            }
            return;
        }

        String url = extractLink(text);

        if (url == null) {
            if (callback != null) {
                callback.error(new CeaNavigationError(CeaNavigationErrors.BAD_FORMAT));
            }
            return;
        }

        Colon.resolve(url, new Colon.ColonListener() {
            @Override
            public void onSuccess(Coordinates coordinates) {
                loadAddressFromCoordinate(new CeaNavigationLatLong(coordinates.getLatitude(), coordinates.getLongitude()), new CeaNavigationQueryCompletionCallback() {
                    @Override
                    public void onResult(Map<String, List<CeaNavigationLatLong>> mapCoordinates, Map<String, String> mapAddress) {
                        String address = mapAddress.get("FormattedAddressLines");

                        CeaNavigationLocation c = new CeaNavigationLocation(coordinates.getLongitude(), coordinates.getLatitude(), address);
                        if (callback != null) {
                            callback.result(c);
                        }
                    }

                    @Override
                    public void onError(CeaNavigationError error) {
                        // Unlike appendStage, a failed address lookup fails the whole extraction,
                        // even though the coordinates were already resolved.
                        if (callback != null) {
                            callback.error(error);
                        }
                    }
                });
            }

            @Override
            public void onError(ColonError error) {
                if (callback != null) {
                    callback.error(CeaNavigationError.fromColonError(error));
                }
            }
        });
    }

    /**
     * Get the suggested destination.
     * @param callback a callback to be notified with location and its status.
     * @apiNote Deprecated. Use instead <code>{@link CarEasyAppsNavigationComponent#getSuggestedDestination(Location, SuggestedDestinationCallback)}</code>
     */
    @Deprecated
    public void getSuggestedDestination(SuggestedDestinationCallback callback) {
        // Runs synchronously and reads history on the caller's thread.
        CeaNavigationLocation result = NavigationHistoryHelper.suggestDestination();

        if (callback != null) {
            callback.result(result);
        }
    }

    private String extractLink(String text) {
        if (text == null) {
            return null;
        }

        // Keeps the last URL found in the text
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        String urlStr = null;
        // Example: in "see a.com then b.com", the loop ends with "b.com".
        while (matcher.find()) {
            urlStr = matcher.group();
        }
        return urlStr;
    }
}
