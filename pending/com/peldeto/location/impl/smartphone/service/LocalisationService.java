/*
 * Gets the phone's current position for a vehicle identifier, stores it per vehicle, and reports
 * the result to a LocationUpdatedListener. A request uses GPS when it is enabled; otherwise a
 * dialog offers to open the location settings, and declining falls back to the network provider.
 * Each request gets a TimeoutLocationListener whose timer and first fix race through claimTimer,
 * so only one of them acts. A timeout moves from GPS to network and then to the provider's last
 * known fix. The requesting provider, the vehicle identifier and the listener sit in fields that
 * every in-flight listener shares.
 */
package com.peldeto.location.impl.smartphone.service;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresPermission;
import android.support.v4.content.ContextCompat;

import com.peldeto.location.impl.smartphone.R;
import com.base.domain.dao.SmartphoneSavedLocationDAO;
import com.peldeto.location.impl.smartphone.util.LibLogger;
import com.peldeto.carprotocol.bta.service.LocationBO;
import com.peldeto.location.interfaces.service.LocationInterfaceService;
import com.peldeto.location.interfaces.service.LocationUpdatedListener;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LocalisationService implements LocationInterfaceService, TimeoutListener
{

    /**
     * Both waits are 20 s. This one bounds the request started from the dialog's OK button, which
     * waits for the user to turn GPS on; the next one bounds a normal single-fix request.
     */
    private static final int ENABLE_GPS_TIMEOUT_MS = 20000;
    private static final int GET_LOCATION_TIMEOUT_MS = 20000;

    /**
     * This is 300000 ms; a last known fix older than this is treated as stale in
     * requestLastKnownLocation.
     */
    private static final int LOCATION_RECENT_MAX_TIME_MS = 1000 * 60 * 5; // Mettre à 5 minutes par défaut

    /**
     * Each request method sets this, and onTimeouted, requestLastKnownLocation and
     * onProviderEnabled read it later, so it names the provider of the most recent request.
     */
    private String locationProvider;  // LocationManager.NETWORK_PROVIDER ou LocationManager.GPS_PROVIDER

    /**
     * The listener to notify when location is retrieved.
     */
    private LocationUpdatedListener mListener;
    private Context context;
    private LocationManager locationManager;
    private SmartphoneSavedLocationDAO locationDAO;
    /**
     * currentVin and mListener are overwritten by each saveLocalisation call and read when a fix
     * or timeout arrives, not when the request began.
     */
    private String currentVin;

    public LocalisationService(Context context) {
        // The application context is kept for system services and the store, while the dialog uses
        // the caller's context.
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationDAO = new SmartphoneSavedLocationDAO(context.getApplicationContext());
    }


    @Override
    public LocationBO getSavedLocation(String vin, boolean realTime) {
        // realTime is ignored; the stored entry for the vehicle is returned as it is.
        return locationDAO.getLocation(vin);
    }


    @Override
    public LocationBO getDestination(String vin) {
        return null;
    }


    @Override
    public void setForceReload(boolean forceReload) {
        // Do nothing
    }

    /**
     * Returns null on every path, and the position arrives later through listener. If the
     * permission is missing, only a warning is logged and the listener is never called.
     */
    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    @Override
    public LocationBO saveLocalisation(String vin, final Context currentContext, LocationUpdatedListener listener) {
        this.currentVin = vin;
        this.mListener = listener;

        //Check permission
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
        {

           if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
           {
                this.requestGPSLocation();
           }
           else
           {
               // An AlertDialog needs an activity window. When currentContext cannot host one,
               // building or showing the dialog throws, and the catch switches to the network
               // provider.
               try
               {
                   // Dialog to activate GPS.
                   AlertDialog.Builder adb = new AlertDialog.Builder(currentContext);
                   adb.setTitle(R.string.dialog_turn_gps_on_title);
                   adb.setMessage(R.string.dialog_turn_gps_on_message);

                   adb.setPositiveButton(android.R.string.ok,
                           new DialogInterface.OnClickListener()
                           {
                               @Override
                               public void onClick(DialogInterface dialogInterface, int i) {
                                   // The 20 s GPS wait starts before the settings screen opens, so
                                   // onProviderEnabled can react as soon as the user switches GPS
                                   // on.
                                   requestGPSEnabled();

                                   Intent launchGPSSettingsActivity =
                                           new Intent(android.provider.Settings.
                                                   ACTION_LOCATION_SOURCE_SETTINGS);

                                   currentContext.startActivity(launchGPSSettingsActivity);
                               }
                           });
                   adb.setNegativeButton(android.R.string.cancel,
                           new DialogInterface.OnClickListener()
                           {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   requestNetworkLocation();
                               }
                           });

                   // Pressing back cancels the dialog, which is handled like the Cancel button;
                   // touching outside is disabled below, so the user must choose one of the two.
                   adb.setOnCancelListener(new DialogInterface.OnCancelListener()
                           {
                               @Override
                               public void onCancel(DialogInterface dialog) {
                                   requestNetworkLocation();
                               }
                           });

                   Dialog alertDialog = adb.create();
                   alertDialog.setCanceledOnTouchOutside(false);
                   alertDialog.show();
               } catch (Exception e) {
                   LibLogger.get()
                           .w(getClass(), "saveLocalisation", "Not currently in an activity. " +
                                                                      "Could not create a dialog to " +
                                                                      "enable GPS =>" + e.getMessage());
                   // No Activity.
                   // Switch to the network location.
                   requestNetworkLocation();
               }
           }
        }
        else {
            LibLogger.get().w(getClass(), "saveLocalisation", "ACCESS_FINE_LOCATION permission not granted");
        }
        return null;
    }


    @Override
    public void saveLocalisation(String vin, Context context, LocationBO location) {
        this.currentVin = vin;
        // Stores the given position directly, with no provider request and no listener callback;
        // the context argument is not used.
        locationDAO.insertOrUpdateLocation(currentVin, location);
    }

    /********************** Methods to access GPS Location ********************/
    /**
     * Request for current GPS location
     */
    private void requestGPSLocation() {
        // Request location.
        locationProvider = LocationManager.GPS_PROVIDER;
        // A null Looper delivers callbacks on the calling thread, so this must run on a thread
        // that has a Looper; onTimeouted posts to the main looper for that reason.
        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER,
                                            new TimeoutLocationListener(GET_LOCATION_TIMEOUT_MS, this),
                                            null);

        LibLogger.get().i(getClass(), "requestGPSLocation", "Requesting GPS location...");
    }

    /**
     * Request for current Network location
     */
    private void requestNetworkLocation() {
        // Request location.
        locationProvider = LocationManager.NETWORK_PROVIDER;
        locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER,
                                            new TimeoutLocationListener(GET_LOCATION_TIMEOUT_MS, this),
                                            null);
        LibLogger.get().i(getClass(), "requestNetworkLocation",
                                    "Requesting Network location...");

    }


    /**
     * Request for current GPS location, waiting for GPS enabled
     */
    private void requestGPSEnabled() {
        locationProvider = LocationManager.GPS_PROVIDER;
        // Wait for the gps to be activated.
        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER,
                                            new TimeoutLocationListener(ENABLE_GPS_TIMEOUT_MS, this),
                                            null);

        LibLogger.get().i(getClass(), "saveLocalisation",
                                    "Waiting for the user to enable GPS...");
    }

    /**
     * Reached after a request timed out with no other provider left; it reads that provider's last fix.
     * A recent fix is reported but not stored. A stale fix or no fix deletes the saved location
     * and reports null.
     */
    private void requestLastKnownLocation() {
        LibLogger.get().i(getClass(), "requestLastKnownLocation",
                                    "Requesting Last Known location...");
        // Reads the last fix of the provider that just timed out, as held in locationProvider.
        Location androidLocation = locationManager.getLastKnownLocation(locationProvider);
        if (androidLocation != null)
        {
            // For example, a fix taken 180000 ms ago is below 300000 and is reported, while one
            // taken 360000 ms ago is stale.
            long timeDiff = System.currentTimeMillis() - androidLocation.getTime();
            if (timeDiff < LOCATION_RECENT_MAX_TIME_MS)
            {
                if (mListener != null)
                {
                    mListener.onCurrentLocationRetrieved(androidLocationToLocationBO(androidLocation));
                }
            }
            else
            {
                locationDAO.deleteLocation(currentVin);
                if (mListener != null)
                {
                    mListener.onCurrentLocationRetrieved(null);
                }
            }
        }
        else
        {
            LibLogger.get()
                    .i(getClass(), "requestLastKnownLocation", "No location found. Delete the existing one for this vehicle.");

            locationDAO.deleteLocation(currentVin);

            if (mListener != null)
            {
                mListener.onCurrentLocationRetrieved(null);
            }
        }
    }

    @Override
    public void deleteLocalisation(String vin, LocationBO location) {
        locationDAO.deleteLocation(vin);
    }

    /**
     * Method called when a location request timed out
     */
    @Override
    public void onTimeouted(LocationListener sender) {
        LibLogger.get().w(getClass(), "onTimeout", "Request for current location timedout for %s after %d ms",
                                    locationProvider, GET_LOCATION_TIMEOUT_MS);

        // The timer fires on its own thread, which has no Looper; posting to the main looper lets
        // the next requestSingleUpdate register its callbacks there.
        Handler mainHandler = new Handler(context.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Try next provider
                if (LocationManager.GPS_PROVIDER.equals(locationProvider)) {
                    if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        requestNetworkLocation();
                    } else {
                        requestLastKnownLocation();
                    }
                } else {
                    // Otherwise, try last known location
                    requestLastKnownLocation();
                }
            }
        });
    }

    /**
     * Listener for one request that carries its own timeout timer. Whichever of the timer or the
     * first fix claims the timer first handles the outcome, and the other returns without effect.
     */
    public class TimeoutLocationListener implements LocationListener {

        protected Timer timerTimeout;

        public TimeoutLocationListener(long timeOutMS, final TimeoutListener timeoutListener) {
            // Each instance starts a Timer thread, which ends when claimTimer cancels it.
            timerTimeout = new Timer();

            timerTimeout.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Returning here means onLocationChanged already claimed the timer and handled
                    // the fix.
                    if (!claimTimer()) {
                        return;
                    }
                    if (timeoutListener != null)
                    {
                        timeoutListener.onTimeouted(TimeoutLocationListener.this);
                    }
                    // Unregisters this listener; the claim inside finds the timer already cleared
                    // and has no effect.
                    stopLocationUpdateAndTimer();
                }
            }, timeOutMS);
        }


        @Override
        public void onLocationChanged(Location location) {
            if (!claimTimer()) {
                return;
            }
            LocationBO locationBO = null;
            // A null fix erases the stored entry so no old position remains, and the listener then
            // receives null; a real fix is stored and the same object is reported.
            if (location == null) {
                locationDAO.deleteLocation(currentVin);
                LibLogger.get().i(LocalisationService.class, "onLocationChanged", "Location was deleted from database because it was null.");
            } else {
                locationBO = androidLocationToLocationBO(location);
                locationDAO.insertOrUpdateLocation(currentVin, locationBO);
                LibLogger.get().i(LocalisationService.class, "onLocationChanged", "Location was successfully stored in database.");
            }
            if (mListener != null)
            {
                mListener.onCurrentLocationRetrieved(locationBO);
            }
            stopLocationUpdateAndTimer();
        }

        /**
         * Synchronized test-and-clear: the first caller cancels the timer and gets true, and every
         * later caller gets false, which keeps timeout handling and fix handling mutually
         * exclusive.
         */
        private synchronized boolean claimTimer() {
            if (timerTimeout == null) {
                return false;
            }
            timerTimeout.cancel();
            timerTimeout = null;
            return true;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        /**
         * Reacts only when GPS becomes enabled and the latest request was for GPS. It drops its
         * own wait, which also stops its timeout, and starts a fresh 20 s GPS request, so turning
         * GPS on in settings restarts the fix at once.
         */
        @Override
        public void onProviderEnabled(String provider) {
            // ENABLE_GPS DIALOG.
            if (LocationManager.GPS_PROVIDER.equals(provider)
                        && locationProvider.equals(provider)) {

                // It is a listener for the dialog to enable the gps.
                stopLocationUpdateAndTimer();
                requestGPSLocation();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        /**
         * Called once from whichever side claimed the timer; the claimTimer call inside returns
         * false when the timer was already taken.
         */
        private synchronized void stopLocationUpdateAndTimer() {
            locationManager.removeUpdates(this);
            claimTimer();
        }

    }

    /**
     * Latitude and longitude are narrowed from double to float, keeping about seven significant
     * digits, and the fix time in epoch milliseconds becomes the date; no source is set here.
     */
    private LocationBO androidLocationToLocationBO(Location androidLocation)
    {
        LocationBO locationBO = new LocationBO();
        locationBO.setLatitude((float) androidLocation.getLatitude());
        locationBO.setLongitude((float) androidLocation.getLongitude());
        locationBO.setDate(new Date(androidLocation.getTime()));
        return locationBO;
    }
}
