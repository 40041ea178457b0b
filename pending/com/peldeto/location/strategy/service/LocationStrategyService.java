/*
 * Chooses the position reported for a vehicle from the phone's store, a SmartApps service or a BTA
 * service, according to the EnumSource given to initialize. It publishes the choice as
 * LocalisationStrategyNewPositionEvent on the default EventBus. Device fixes requested here come
 * back through onCurrentLocationRetrieved. For SMARTAPPS_V1 and BTA the instance registers on the
 * bus to receive last-position and new-trip events, and it picks between the car and device
 * positions by date. getInstance and then initialize must run first; until then source and vin are
 * null and the source-dependent paths post nothing.
 */
package com.peldeto.location.strategy.service;

import android.content.Context;
import android.support.annotation.Nullable;

import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripEvent;
import com.peldeto.location.impl.smartphone.service.LocalisationService;
import com.peldeto.carprotocol.bta.service.LocationBO;
import com.peldeto.location.interfaces.event.LocalisationLastPositionSuccessEvent;
import com.peldeto.location.interfaces.service.LocationUpdatedListener;
import com.peldeto.location.interfaces.util.GeoUtils;
import com.peldeto.location.strategy.bo.EnumSource;
import com.peldeto.location.strategy.event.LocalisationNewDestinationEvent;
import com.peldeto.location.strategy.event.LocalisationNoDestinationEvent;
import com.peldeto.location.strategy.event.LocalisationStrategyNewPositionEvent;
import com.peldeto.location.strategy.util.LibLogger;

import de.greenrobot.event.EventBus;

public final class LocationStrategyService implements LocationUpdatedListener {

    private static LocationStrategyService sInstance = null;

    private EnumSource source;
    private String vin;
    private Context context;
    private LocalisationService deviceLocService;
    private com.peldeto.carprotocol.smartapps.service.LocalisationService smartAppsLocService;
    private com.peldeto.carprotocol.bta.service.LocalisationService btaLocService;

    private LocationStrategyService(Context cnt) {
        this.context = cnt.getApplicationContext();
        deviceLocService = new LocalisationService(cnt.getApplicationContext());
        smartAppsLocService = new com.peldeto.carprotocol.smartapps.service.LocalisationService(cnt.getApplicationContext());
        btaLocService = new com.peldeto.carprotocol.bta.service.LocalisationService(cnt.getApplicationContext());
    }

    /**
     * The first call creates the instance, and the context given then is the one every later
     * caller shares.
     */
    public static LocationStrategyService getInstance(final Context cnt) {
        if (sInstance == null) {
            sInstance = new LocationStrategyService(cnt);
        }
        return sInstance;
    }

    public void initialize(final EnumSource source, final String vin) {
        this.source = source;
        this.vin = vin;

        // Registration happens only for the car sources, so onEvent and onEventMainThread fire
        // only while the source is SMARTAPPS_V1 or BTA; switching to another source unregisters.
        if (EnumSource.SMARTAPPS_V1 == source || EnumSource.BTA == source) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Save the current location of the device into the database
     */
    public void saveCurrentLocalisation(Context cnt) {
        // Returns at once; the fix, or null, reaches onCurrentLocationRetrieved, which posts it.
        deviceLocService.saveLocalisation(vin, cnt, this);
    }


    /**
     * Save the given location into the database
     */
    public void saveLocalisation(Context cnt, LocationBO location) {
        // Routes by the location's own source string, compared without case; any other source,
        // null included, goes to the device store.
        if (EnumSource.BTA.name().equalsIgnoreCase(location.getSource())) {
            btaLocService.saveLocalisation(vin, cnt, location);
        } else {
            deviceLocService.saveLocalisation(vin, cnt, location);
        }
    }


    /**
     * Deletes only when the location's source is SMARTPHONE, compared without case; positions from
     * other sources are left in place.
     */
    public void deleteSavedLocalisation(LocationBO locationBO) {
        // Delete Smartphone Saved location from database, to avoid still getting this one.
        if (EnumSource.SMARTPHONE.name().equalsIgnoreCase(locationBO.getSource())) {
            deviceLocService.deleteLocalisation(this.vin, locationBO);
        }
    }

    /**
     * For SMARTPHONE the stored device position is posted, and for SMARTAPPS_V1 the newer of the
     * car and device positions is posted. For BTA this method only queries the BTA service and
     * posts nothing itself.
     */
    public void getLastSavedLocalisation(boolean realTime) {
        LocationBO deviceLocation = deviceLocService.getSavedLocation(this.vin, false);

        if (EnumSource.SMARTPHONE == source) {
            EventBus.getDefault().post(new LocalisationStrategyNewPositionEvent(deviceLocService.getSavedLocation(this.vin, false), LocalisationLastPositionSuccessEvent.STATUS_PARKED));
        } else if (EnumSource.BTA == source) {
            btaLocService.getSavedLocation(this.vin, realTime);
        } else if (EnumSource.SMARTAPPS_V1 == source) {
            // Any exception from the SmartApps lookup or the comparison is logged, and nothing is
            // posted.
            try {
                LocationBO smartAppsLocation = smartAppsLocService.getSavedLocation(this.vin, false);

                if (isCarProtocolMostRecentLocation(deviceLocation, smartAppsLocation)) {
                    EventBus.getDefault().post(new LocalisationStrategyNewPositionEvent(smartAppsLocation, LocalisationLastPositionSuccessEvent.STATUS_PARKED));
                } else {
                    EventBus.getDefault().post(new LocalisationStrategyNewPositionEvent(deviceLocation, LocalisationLastPositionSuccessEvent.STATUS_PARKED));
                }
            } catch (Exception e) {
                LibLogger.get().e(getClass(), "getLastSavedLocalisation", "Error retrieving last saved location !", e);
            }
        }
    }

    /**
     * Called when a last known position was found for a vehicle.
     */
    public void onEvent(LocalisationLastPositionSuccessEvent event) {
        // EventBus runs this on the posting thread. When the car position wins, the event's own
        // status is forwarded; otherwise the device position is posted as parked.
        LocationBO deviceLocation = deviceLocService.getSavedLocation(this.vin, false);
        if (isCarProtocolMostRecentLocation(deviceLocation, event.getLocationBO())) {
            EventBus.getDefault().post(new LocalisationStrategyNewPositionEvent(event.getLocationBO(), event.getStatus()));
        } else {
            EventBus.getDefault().post(new LocalisationStrategyNewPositionEvent(deviceLocation, LocalisationLastPositionSuccessEvent.STATUS_PARKED));

        }
    }

    /**
     * Returns true when the car-protocol position should be used. If both positions have dates,
     * the car wins when its date is not older, so equal times go to the car. A missing car date
     * gives the device the win, and a missing device date gives it to the car. If either position
     * is null, the car wins only if it exists, so two nulls give false.
     */
    private boolean isCarProtocolMostRecentLocation(final LocationBO deviceLocation, final LocationBO cpLocation) {
        boolean gpsLocationMostRecent;

        if (deviceLocation != null && cpLocation != null) {
            //Compare the date, the last one is the most accurate.
            if (cpLocation.getDate() != null && deviceLocation.getDate() != null) {
                // For example, car at 1000 ms and device at 1000 ms gives true, while car at 999
                // ms gives false.
                gpsLocationMostRecent = cpLocation.getDate().getTime() >= deviceLocation.getDate().getTime();
            } else if (cpLocation.getDate() == null) {
                gpsLocationMostRecent = false;
            } else {
                gpsLocationMostRecent = true;
            }
        } else {
            gpsLocationMostRecent = cpLocation != null;
        }
        return gpsLocationMostRecent;
    }

    /**
     * Return destination for the current device depending on the source
     *
     * @return destination for the current FMS_device
     */
    @Nullable
    public LocationBO getDestination() {
        // Only SmartApps supplies a destination; every other source gets null.
        return (EnumSource.SMARTAPPS_V1 == source) ? smartAppsLocService.getDestination(this.vin) : null;
    }

    /**
     * Return position for the current device depending on the source
     *
     * @return position for the current FMS_device
     */
    @Nullable
    private LocationBO getProtocolLocation() {
        // For SMARTPHONE, or before initialize, there is no protocol position and null is
        // returned.
        if (EnumSource.BTA == this.source) {
            // get the last result value if any
            return btaLocService.getSavedLocation(vin, false);
        } else if (EnumSource.SMARTAPPS_V1 == this.source) {
            return smartAppsLocService.getSavedLocation(vin, false);
        }
        // Nothing to do for smartphone location
        return null;
    }

    @Override
    public void onCurrentLocationRetrieved(LocationBO position) {
        LibLogger.get().i(getClass(), "onCurrentLocationRetrieved", "current location = " + position);
        // Posted even when position is null, which happens when no fix was found or the last known
        // one was stale.
        EventBus.getDefault().post(new LocalisationStrategyNewPositionEvent(position, LocalisationLastPositionSuccessEvent.STATUS_PARKED));
    }

    public EnumSource getSource() {
        return source;
    }

    /**
     * Set the force reload flag of the BTA location service
     *
     * @param forceReload : true if force reload is used
     */
    public void setForceReload(final boolean forceReload) {
        // Forwards to the BTA service only; the device service's setForceReload does nothing.
        btaLocService.setForceReload(forceReload);
    }

    /**
     * Called when a new trip was received by the service, meaning the vehicle was parked.
     */
    public void onEventMainThread(final CarProtocolNewTripEvent trip) {
        // EventBus runs this on the main thread, which gives the device request started by
        // saveCurrentLocalisation the Looper its callbacks need.
        LocationBO destination = getDestination();
        // Send default destination if none
        if (destination != null) {
            EventBus.getDefault().post(new LocalisationNewDestinationEvent(destination));
        } else {
            EventBus.getDefault().post(new LocalisationNoDestinationEvent());
        }
        // Update current location from payload
        LocationBO position = getProtocolLocation();
        // A position is used only if it exists and its coordinates pass GeoUtils. Otherwise a
        // non-BTA source asks the phone for a fresh fix, while BTA posts no position.
        if (position != null && GeoUtils.isValidCoordinates(position.getLatitude(), position.getLongitude())) {
            EventBus.getDefault().post(new LocalisationStrategyNewPositionEvent(position, LocalisationLastPositionSuccessEvent.STATUS_PARKED));
        } else if (EnumSource.BTA != getSource()) {
            // If no position or Invalid position (not a GPS one) try to get it from device
            LibLogger.get().d(getClass(), "onReceive", "Invalid trip end position, using device location instead");
            saveCurrentLocalisation(context);
        }
    }
}
