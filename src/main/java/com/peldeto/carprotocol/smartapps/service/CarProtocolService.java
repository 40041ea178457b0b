/*
 * Implements SmartAppsCarProtocolInterfaceService by passing trip, alert, autocheck and
 * vehicle-config queries to DAOs built in the constructor. setVehicle stores the VIN that
 * startService later sends to SmartAppsAndroidService, so it has to be called first. Alert titles,
 * descriptions and levels come from Android string resources named by a prefix plus a three-digit
 * code. The class also starts and stops the background service, applies the autocheck rule to the
 * last trip, switches the activation flag, and imports or exports trips as JSON through the app's
 * importer and exporter. Several interface methods have no body.
 */
package com.peldeto.carprotocol.smartapps.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO;
import com.peldeto.mmx.car.protocol.icarprotocol.service.SmartAppsCarProtocolInterfaceService;
import com.peldeto.carprotocol.smartapps.bo.VehicleConfigBO;
import com.peldeto.carprotocol.smartapps.dao.AlertDAO;
import com.peldeto.carprotocol.smartapps.dao.AutocheckDAO;
import com.peldeto.carprotocol.smartapps.dao.TripDAO;
import com.peldeto.carprotocol.smartapps.dao.VehicleConfigDAO;
import com.peldeto.mmx.car.protocol.smartapps.debug.SmartAppsLogger;
import com.peldeto.carprotocol.smartapps.exception.ObjectAlreadyExistsException;
import com.peldeto.carprotocol.smartapps.exception.ObjectNotFoundException;
import com.peldeto.carprotocol.smartapps.util.LibLogger;
import com.peldeto.mym.utilities.export.SmartAppsTripsJSONExporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CarProtocolService implements SmartAppsCarProtocolInterfaceService {

    private static final String ALERT_DESCRIPTION_PREFIX = "AlertVehicle_";
    private static final String ALERT_TITLE_PREFIX = "ShortAlertVehicle_";
    private static final String ALERT_CRITICITY_PREFIX = "criticity_";
    /**
     * Used twice by autocheck: as the minimum gap in trip numbers since the last autocheck, and as
     * the count of recent trips scanned for active alerts.
     */
    private static final int AUTOCHECK_NUMBER_TRIPS = 25;
    private Context context;
    /**
     * Set only by setVehicle; until then it is null, and startService sends that null as
     * EXTRA_VIN.
     */
    private String vin;
    private VehicleConfigService vehicleConfigService;
    private TripDAO tripDAO;
    private AlertDAO alertDAO;
    private AutocheckDAO autocheckDAO;
    private VehicleConfigDAO vehicleConfigDAO;

    /**
     * Used only by stopService. Once bound, it asks the service instance to stop itself and
     * unbinds at once, so the binding serves only to reach that instance.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to LocalService, cast the IBinder and get LocalService instance
            SmartAppsAndroidService.SmartAppsServiceBinder binder = (SmartAppsAndroidService.SmartAppsServiceBinder) service;
            SmartAppsAndroidService mService = binder.getService();
            mService.stopService(true);
            context.unbindService(mConnection);


        }

        public void onServiceDisconnected(ComponentName className) {

        }
    };

    public CarProtocolService(Context c) {
        // Only the application context is stored in the field; the DAOs and VehicleConfigService
        // receive c as passed.
        this.context = c.getApplicationContext();
        this.vehicleConfigService = new VehicleConfigService(c);
        this.tripDAO = new TripDAO(c);
        this.alertDAO = new AlertDAO(c);
        this.autocheckDAO = new AutocheckDAO(c);
        this.vehicleConfigDAO = new VehicleConfigDAO(c);
    }

    @Override
    public void setVehicle(final String vin) {
        // The VIN is stored before addVehicle, so it is set even when the vehicle already exists
        // and the exception is only logged.
        this.vin = vin;
        try {

            vehicleConfigService.addVehicle(this.vin);
        }
        catch (ObjectAlreadyExistsException e) {
            // No actions because vehicle is already in the database
            LibLogger.getOnServer().i(getClass(), "setVehicle", "This vehicle (VIN = %s) was already configured in the database", (Object) vin);
        }
    }


    @Override
    public void reloadCarInfo(String vin) {
    }

    /**
     * @return start position and end position of a trip
     */
    @Override
    public List<TripPositionBO> getTripPositions(String vin, long tripId) {
        // A missing trip yields an empty list. Each position is added only when its CarInfo
        // exists, so the list holds 0, 1 or 2 entries, start before end.
        TripBO tripBO = tripDAO.getTripById(vin, tripId);
        List<TripPositionBO> list = new ArrayList<>();
        if (tripBO != null) {
            // Add start position
            if (tripBO.getCarInfoStart() != null) {
                list.add(new TripPositionBO(tripId, vin, tripBO.getCarInfoStart().getLatitude(), tripBO.getCarInfoStart().getLongitude(), tripBO.getCarInfoStart().getDateInfo().getTime()));
            }
            // Add end position
            if (tripBO.getCarInfoEnd() != null) {
                list.add(new TripPositionBO(tripId, vin, tripBO.getCarInfoEnd().getLatitude(), tripBO.getCarInfoEnd().getLongitude(), tripBO.getCarInfoEnd().getDateInfo().getTime()));
            }

        }
        return list;
    }

    @Override
    public TripBO getTripData(String vin, long idTrip) {
        return tripDAO.getTripById(vin, idTrip);
    }

    @Override
    public TripBO getLatestTrip(String vin) {
        return tripDAO.getLastTrip(vin);
    }

    @Override
    public TripBO getEarliestTrip(String vin) {
        return tripDAO.getFirstTrip(vin);
    }

    @Override
    public List<TripBO> listTrips(String vin) {
        return tripDAO.getAllTrips(vin);
    }

    @Override
    public List<TripBO> listTripsByDates(String vin, Date startDate, Date endDate) {
        return tripDAO.getTripsByDates(vin, startDate, endDate);
    }

    @Override
    public List<TripBO> listTripsByDatesAndCategories(String vin, Date fromDate, Date toDate, List<Integer> categories) {
        // If categories is null or empty => there are no restrictions on categories
        if(categories==null || categories.isEmpty()){
            return tripDAO.getTripsByDates(vin, fromDate, toDate);
        }
        return tripDAO.getTripsByDatesAndCategories(vin, fromDate, toDate, categories);
    }

    @Override
    public void updateTrip(TripBO tripBO) {
        tripDAO.updateTrip(tripBO);
    }

    @Override
    public void updateTrips(List<TripBO> trips) {
        tripDAO.updatesTrips(trips);
    }

    @Override
    public boolean deleteTrip(String vin, long idTrip) {
        // True only when exactly one row was deleted; deleting an absent trip returns false.
        return tripDAO.deleteTrip(vin, idTrip) == 1;
    }

    @Override
    public void reloadTrips(String vin, Date fromDate, Date toDate) {
    }

    @Override
    public boolean deleteCar(String vin) {
        // Short-circuits left to right: trips, then alerts, then the vehicle config. A negative
        // count stops the later deletions and returns false.
        return tripDAO.deleteAllTrips(vin) >= 0 && alertDAO.deleteAllAlerts(vin) >=0 && vehicleConfigService.deleteVehicleConfig(vin);
    }

    @Override
    public boolean deleteAlert(String vin, long idAlert) {
        int nbDeleted = alertDAO.deleteAlertById(vin, idAlert);
        // Zero counts as success, so deleting an alert that is already gone returns true; more
        // than one deleted row returns false.
        return nbDeleted == 0 || nbDeleted == 1;
    }

    @Override
    public List<AlertBO> listAlerts(String vin) {
        return alertDAO.getAllAlerts(vin);
    }

    @Override
    public List<AlertBO> getCurrentAlerts(String vin) {
        return alertDAO.getAllActiveAlerts(vin);
    }

    @Override
    public CarInfoBO getCarInfo(String vin) {
        // Car state is the one recorded with the most recent trip, which autocheck uses as its
        // input.
        return tripDAO.getCarInfoFromLastTrip(vin);
    }

    @Override
    public void startService() {
        LibLogger.getOnServer().i(getClass(), "startService", "starting SmartAppsAndroidService...");
        // The intent carries the VIN stored by setVehicle. The running flag is set right away
        // instead of waiting for the service to start.
        Intent serviceIntent = new Intent(context, SmartAppsAndroidService.class);
        serviceIntent.putExtra("EXTRA_VIN", vin);
        context.startService(serviceIntent);
        //To make sure service is running if next bluetooth connection to quick to be processed correctly
        SmartAppsAndroidService.setServiceRunning(context, true, vin);
    }

    @Override
    public void stopService() {
        LibLogger.getOnServer().i(getClass(), "stopService", "stopping SmartAppsAndroidService...");
        SmartAppsLogger.insertEvent(new Date(), null, null, null, null, vin, "CarProtocolService.stopService");
        Intent serviceIntent = new Intent(context, SmartAppsAndroidService.class);
        // Stopping is done by binding, not by Context.stopService: BIND_AUTO_CREATE creates the
        // service if needed, and mConnection then stops it. The running flag and VIN are cleared
        // at once.
        context.bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
        SmartAppsAndroidService.setServiceRunning(context, false, null);
    }

    @Override
    public String getAlertTitle(AlertBO alertBO) {
        // Code "7" looks up ShortAlertVehicle_007; the result is null when no such string resource
        // exists.
        String title = getStringResourceByName(ALERT_TITLE_PREFIX + getFormattedAlertCode(alertBO.getCode()));
        return title;
    }

    @Override
    public String getAlertDescription(AlertBO alertBO) {
        String description = getStringResourceByName(ALERT_DESCRIPTION_PREFIX + getFormattedAlertCode(alertBO.getCode()));
        return description;
    }

    @Override
    public void reloadAlerts(String vin) {
    }

    @Override
    public String getAlertLevel(String codeAlert) {
        // Uses the same lookup with the criticity_ prefix, so it also returns null for a code with
        // no resource.
        String level = getStringResourceByName(ALERT_CRITICITY_PREFIX + getFormattedAlertCode(codeAlert));
        return level;
    }

    private String getStringResourceByName(String aString) {
        String s = null;
        // getIdentifier returns 0 for an unknown name, so s stays null without calling getString.
        int resId = context.getResources().getIdentifier(aString, "string", context.getPackageName());
        if (resId > 0) {
            try {
                s = context.getString(resId);
            } catch (Exception e) {
                LibLogger.getOnServer().e(getClass(), "getStringResourceByName", "Could not find string resource with name" + aString, e);
            }
        }
        return s;
    }

    private String getFormattedAlertCode(String codeAlert) {
        try {
            // Pads to three digits, so "7" becomes "007" and "1234" stays as it is. A non-numeric
            // code makes Integer.valueOf throw; the error is logged and the code is returned
            // unchanged.
            codeAlert = String.format(Locale.FRANCE, "%03d", Integer.valueOf(codeAlert));
        } catch (Exception e) {
            LibLogger.getOnServer().e(getClass(), "getFormattedAlertCode", "Could not format alert code = %s to 0xx", (Object) codeAlert);
        }
        return codeAlert;
    }


    @Override
    public boolean autocheck(String vin) {
        // Stays false unless a last trip with a date exists, the autocheck rule fires, and the
        // maintenance and alert checks all pass.
        boolean result = false;

        CarInfoBO carInfoLastTrip = getCarInfo(vin);
        if (carInfoLastTrip != null) {

            Date dateLastTrip = carInfoLastTrip.getDateInfo();
            if (dateLastTrip != null) {

                Date now = new Date();

                Calendar calendar24HAgo = Calendar.getInstance();
                calendar24HAgo.setTime(now);
                calendar24HAgo.add(Calendar.DAY_OF_MONTH, -1);
                long autocheckTripId = autocheckDAO.getAutocheckTripIdByVIN(vin);

                // If autocheck alarm triggered for the first time, just initialize the trip ID and do nothing
                if (autocheckTripId == -1) {
                    // On the first run only the last trip number is recorded and the result stays
                    // false.
                    autocheckDAO.insertOrUpdateAutocheckTripId(vin, carInfoLastTrip.getTripNumber());
                }
                // Do autocheck only if more than AUTOCHECK_NUMBER_TRIPS trips were made since the last one and the last trip is less than 24 hours old
                else
                if ((autocheckTripId+AUTOCHECK_NUMBER_TRIPS < carInfoLastTrip.getTripNumber()) && dateLastTrip.getTime() > calendar24HAgo.getTime().getTime()) {
                    // The stored ID moves forward before the checks below, so the next autocheck
                    // needs another 25 trips even when this one returns false.
                    autocheckDAO.insertOrUpdateAutocheckTripId(vin, carInfoLastTrip.getTripNumber());

                    // Check if we need an autocheck OK
                    Calendar calendar60DaysFromNow = Calendar.getInstance();
                    calendar60DaysFromNow.setTime(now);
                    calendar60DaysFromNow.add(Calendar.DAY_OF_MONTH, 60);

                    // Next maintenance more than 60 days or more than 2000 km away,
                    // and no active alert during the last trips
                    if (((carInfoLastTrip.getNextMaintenanceAsDate() != null && carInfoLastTrip.getNextMaintenanceAsDate().getTime() > calendar60DaysFromNow.getTimeInMillis()) || (carInfoLastTrip.getNextMaintenanceDistance() > 2000)) &&
                            alertDAO.getAllActiveAlertsForLastTrips(vin, carInfoLastTrip.getTripNumber(), AUTOCHECK_NUMBER_TRIPS).isEmpty()) {
                        result = true;
                    }
                }

            }
        }
        return result;
    }

    @Override
    public boolean isDestinationFunctionAvailable(String vin) {
        VehicleConfigBO vehicleConfigBO;
        boolean isDestinationFunctionAvailable = false;
        try {
            vehicleConfigBO = vehicleConfigDAO.getRegisteredVehicle(vin);
            // Any exception, including a null config, is logged and leaves the result false.
            isDestinationFunctionAvailable = vehicleConfigBO.isDestinationFeatureAvailable();
        } catch (Exception e) {
            LibLogger.getOnServer().e(getClass(), "isDestinationFunctionAvailable", "Could not found for vehicle = " + vin, e);
        }
        return isDestinationFunctionAvailable;
    }

    @Override
    public void setCulture(String newCulture) {
    }

    @Override
    public void setForceReload(boolean forceReload) {
    }

    public void resetActivation(String vin){
        VehicleConfigBO vehicleConfigBO;

        try {
            vehicleConfigBO = vehicleConfigDAO.getRegisteredVehicle(vin);
            // A null config is skipped silently; a missing vehicle (ObjectNotFoundException) is
            // only logged as a warning.
            if (vehicleConfigBO != null) {
                // Pending activation is reset
                vehicleConfigBO.setActivationPending(true);
                vehicleConfigDAO.updateRegisteredVehicle(vehicleConfigBO);
            }
        } catch (ObjectNotFoundException e) {
            LibLogger.get().w(getClass(),"resetActivation","Vehicle info not existing yet for vin ="+vin);
        }
    }

    public void activateVehicle(String vin){
        VehicleConfigBO vehicleConfigBO;

        try {
            vehicleConfigBO = vehicleConfigDAO.getRegisteredVehicle(vin);
            if(vehicleConfigBO!= null){
                // Clears the pending flag, the opposite of resetActivation; a missing vehicle is
                // only logged as a warning.
                vehicleConfigBO.setActivationPending(false);
                vehicleConfigDAO.updateRegisteredVehicle(vehicleConfigBO);
            }
        } catch (ObjectNotFoundException e) {
            LibLogger.get().w(getClass(), "resetActivation", "Vehicle info not existing yet for vin =" + vin);
        }
    }



    public void importTrips(Context context, String selectedCarVIN, Uri uri) {
        // Currently the best importer is the OptimizedImporter (the app's streaming TripsJSONImporter)
        new com.peldeto.mym.utilities.export.TripsJSONImporter(context).importFile(context, selectedCarVIN, uri);
    }


    /**
     * Returns whatever count the importer's importFile gives for this URI.
     */
    public int importTrips(Context context, String selectedCarVIN, Uri uri, boolean convertDateToTimezone){
        // Currently the best importer is the OptimizedImporter (the app's streaming TripsJSONImporter)
        return new com.peldeto.mym.utilities.export.TripsJSONImporter(context).importFile(context, selectedCarVIN, uri,convertDateToTimezone);
    }


    public int importTrips(Context context, String selectedCarVIN, String jsonString, boolean convertDateToTimezone){
        // A JSON string goes through the same importer, from a file of the cache, -1 when it
        // cannot be written.
        File jsonFile = new File(context.getCacheDir(), "trips-import.json");
        try (FileOutputStream out = new FileOutputStream(jsonFile)) {
            out.write(jsonString.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LibLogger.get().e(getClass(), "importTrips", "Could not write the trips to import", e);
            return -1;
        }
        try {
            return new com.peldeto.mym.utilities.export.TripsJSONImporter(context).importFile(context, selectedCarVIN, Uri.fromFile(jsonFile), convertDateToTimezone);
        } finally {
            jsonFile.delete();
        }
    }

    public Uri exportTrips(Context context, List<String> vins, String filename) {
        Uri uri = null;
        // An empty VIN list returns null without creating an exporter; otherwise the exporter
        // receives an empty list as its third argument.
        if(!vins.isEmpty()) {
            SmartAppsTripsJSONExporter exporter = new SmartAppsTripsJSONExporter(context,filename);
            uri = exporter.export(context, vins, Collections.<String>emptyList());
        }
        return uri;
    }

}
