/*
 * A background refresh service run by the Google Play services GCM task scheduler. The two static
 * initializers schedule persisted periodic tasks, one for user data and one for BTA data, and both
 * runs arrive in onRunTask, which dispatches on the task tag. Before any reload it needs an
 * initialised UserProfileService and a connected user, then reads the battery level and applies a
 * connectivity gate for each tag plus a battery threshold. Failed runs ask for a reschedule until
 * that tag's retry counter passes its limit, and then report failure. The retry counters and
 * battery level are instance fields, so they last only as long as this service instance.
 */
package com.peldeto.mym.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.base.data.datasources.PimsFacadeDataSource;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.base.utils.ConnectivityUtils;
import com.peldeto.mym.utilities.MMXCarHelper;

import java.util.Date;

import org.koin.java.KoinJavaComponent;

public class RefreshDataService extends GcmTaskService {

    /**
     * Tags tell onRunTask which task fired; with setUpdateCurrent(true), scheduling again under
     * the same tag replaces the existing task instead of adding a second one.
     */
    private static final String TASK_TAG_PERIODIC_USER = "refreshTaskTagPeriodicUser";
    private static final String TASK_TAG_PERIODIC_BTA = "refreshTaskTagPeriodicBTA";

    /**
     * Retry checks use a strict greater-than test. Counts 0 to 5 each reschedule, so six
     * reschedules happen before the seventh call returns failure. A failure does not reset the
     * counter; only a successful run does.
     */
    private static final int MAX_LIMIT_RETRY = 5;
    /**
     * Percent threshold: a reading below 20 reschedules the run without touching either retry
     * counter.
     */
    private static final int BATERY_LEVEL_MIN = 20;

    /**
     * -1 means no reading yet, and it is below the threshold, so a run is blocked until
     * batteryLevel succeeds. An unreadable battery intent leaves the previous value in place.
     */
    private int level = -1;
    private int retryCountUser;
    private int retryCountBTA;
    private int retryCountUniverseNotification;
    /**
     * Resolved from Koin when the service is constructed; only the BTA task uses it.
     */
    private final PimsFacadeDataSource pimsFacadeDataSource = KoinJavaComponent.get(PimsFacadeDataSource.class);

    public static void initializeUserPeriodicTask(Context context) {

        GcmNetworkManager mGcmNetworkManager = GcmNetworkManager.getInstance(context);

        // The period comes from an integer resource in seconds, and the flex is 1*60*60 = 3600 s,
        // so a run may land up to an hour before the period ends. The task needs a connected
        // network and is persisted across reboots.
        PeriodicTask periodicTask = new PeriodicTask.Builder()
                .setService(RefreshDataService.class)
                .setTag(TASK_TAG_PERIODIC_USER)
                .setPeriod(context.getResources().getInteger(R.integer.refresh_background_data_user))
                .setFlex(1* 60 * 60)
                .setPersisted(true)
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setUpdateCurrent(true)
                .build();

        mGcmNetworkManager.schedule(periodicTask);
    }

    public static void initializeBTAPeriodicTask(Context context) {

        GcmNetworkManager mGcmNetworkManager = GcmNetworkManager.getInstance(context);
        // Same settings as the user task; only the tag and the period resource differ.
        PeriodicTask periodicTask = new PeriodicTask.Builder()
                .setService(RefreshDataService.class)
                .setTag(TASK_TAG_PERIODIC_BTA)
                .setPeriod(context.getResources().getInteger(R.integer.refresh_background_data_bta))
                .setFlex(1* 60 * 60)
                .setPersisted(true)
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setUpdateCurrent(true)
                .build();

        mGcmNetworkManager.schedule(periodicTask);
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        Logger.get().d(getClass(), " ", "onRunTask", "Run periodic task");

        // The catch shows getInstance throws NullPointerException before initialisation. Returning
        // success stops GCM from retrying, and the next periodic run tries again.
        try {
            UserProfileService.getInstance();
        } catch (NullPointerException e){
            Logger.get().d(getClass(), " ", "onRunTask", "UserProfileService was no initiliazed. Next time app is restarted", e);
            return GcmNetworkManager.RESULT_SUCCESS;
        }

        String email = UserProfileService.getInstance().getConnectedUser();
        // No signed-in user means nothing to refresh, so the run counts as done.
        if (email == null) {
            return GcmNetworkManager.RESULT_SUCCESS;
        }

        // The selected car may be null; both task runners then skip all car work.
        UserCarMergeBO selectedCar = UserProfileService.getInstance().getSelectedCar(email);

        // Must run before the battery check below, which reads the field it sets.
        batteryLevel();

        // The user refresh runs only on Wi-Fi; without it the run counts against the user retry
        // counter.
        if (!ConnectivityUtils.isWifiConnected(this) && TASK_TAG_PERIODIC_USER.equals(taskParams.getTag())) {
            Logger.get().w(getClass(), " ", "onRunTask", "Refresh User => Failure : Wifi Off");
            return checkUserResultRescheduleOrFailure();
        }

        // The BTA refresh also accepts fast mobile data.
        if (!ConnectivityUtils.isConnectedWifiOrMobileFast(this) && TASK_TAG_PERIODIC_BTA.equals(taskParams.getTag())) {
            Logger.get().w(getClass(), " ", "onRunTask", "Refresh BTA =>  Failure : Wifi Off - 3G off");
            return checkBTAResultRescheduleOrFailure();
        }

        // This check comes after the connectivity gates and applies to both tags, so a low battery
        // reschedules without using up retries.
        if (level < BATERY_LEVEL_MIN) {
            Logger.get().w(getClass(), " ", "onRunTask", "Failure : Battery too low " + level + "%");
            return GcmNetworkManager.RESULT_RESCHEDULE;
        }

        Logger.get().d(getClass(), " ", "onRunTask", "Battery level " + level + "%");

        // A tag matching neither constant falls through to success without doing any work.
        if (TASK_TAG_PERIODIC_USER.equals(taskParams.getTag())) {

            Logger.get().d(getClass(), " ", "onRunTask", "Run User data refresh task ...");


            try {

                runUserTasks(email, selectedCar);
                // Reset only on success. Any exception from the reloads goes to the retry path
                // instead.
                retryCountUser = 0;

            } catch (Exception e) {

                Logger.get().w(getClass(), " ", "onRunTask", "error on runUserTasks ", e);
                return checkUserResultRescheduleOrFailure();

            }

        } else if (TASK_TAG_PERIODIC_BTA.equals(taskParams.getTag())) {

            Logger.get().d(getClass(), " ", "onRunTask", "Run BTA data refresh task ...");

            try {

                runBTATasks(selectedCar);
                retryCountBTA = 0;

            } catch (Exception e){

                Logger.get().w(getClass(), " ", "onRunTask", "error on runBTATasks ", e);
                return checkBTAResultRescheduleOrFailure();

            }

        }

        Logger.get().d(getClass(), " ", "onRunTask", "End with success");

        return GcmNetworkManager.RESULT_SUCCESS;
    }

    @Override
    public void onInitializeTasks() {
        /**
         * Called by the system when scheduled tasks were lost,
         * for instance after the application update or re-install.
         */

        Logger.get().d(getClass(), " ", "onInitializeTasks", "register periodic task after reinstall or update app");

        // Both tasks are scheduled again because the system has dropped every scheduled task.
        initializeUserPeriodicTask(getApplicationContext());
        initializeBTAPeriodicTask(getApplicationContext());

    }

    /**
     * The user's profile data is reloaded first. For an order, only the order is reloaded. For a
     * delivered car, the contracts are reloaded, the BTA contract only if the car is compatible,
     * then update info for each eligibility entry present, then maintenance. Connectivity errors
     * from those per-feature calls are caught one by one so the rest still run. The profile and
     * contract reloads can throw, and the caller turns that into a retry.
     */
    private void runUserTasks(String connectedUser, UserCarBO car) throws NoConnectivityException {

        if (!TextUtils.isEmpty(connectedUser)) {

            UserProfileService userProfileService = UserProfileService.getInstance();
            userProfileService.reloadData(connectedUser, null);

            if(car != null) {
                if (!car.isOrder()) {

                    if (car.isBTACompatible()) {
                        userProfileService.reloadUserContractBTA(connectedUser, car.getVin(), null);
                    }

                    userProfileService.reloadUserContracts(connectedUser, car.getVin());


                    // Each eligibility entry maps to an update code passed to reloadCarUpdateInfo:
                    // mapcare to MAPCARE, update_software_rcc to RCC, update_software_nac to
                    // NAC_SOFT, update_carto_nac to NAC_MAPS.
                    if (car.getProtocolsEligibility() != null && car.getProtocolsEligibility().contains("mapcare")) {
                        try {
                            BOUserService.getInstance(this).reloadCarUpdateInfo(connectedUser, car.getVin(), "MAPCARE");
                        } catch (com.peldeto.mmx.user.iuser.event.NoConnectivityException e) {
                            Logger.get().w(getClass(), " ","runUserTasks", "No connection - could not get MapCare info for the user's car");
                        }
                    }

                    if (car.getProtocolsEligibility() != null && car.getProtocolsEligibility().contains("update_software_rcc")) {
                        try {
                            BOUserService.getInstance(this).reloadCarUpdateInfo(connectedUser, car.getVin(), "RCC");
                        } catch (com.peldeto.mmx.user.iuser.event.NoConnectivityException e) {
                            Logger.get().w(getClass(), " ","runUserTasks", "No connection - could not get MapCare info for the user's car");
                        }
                    }

                    if (car.getProtocolsEligibility() != null && car.getProtocolsEligibility().contains("update_software_nac")) {
                        try {
                            BOUserService.getInstance(this).reloadCarUpdateInfo(connectedUser, car.getVin(), "NAC_SOFT");
                        } catch (com.peldeto.mmx.user.iuser.event.NoConnectivityException e) {
                            Logger.get().w(getClass(), " ","runUserTasks", "No connection - could not get NAC Sotfware info for the user's car");
                        }
                    }

                    if (car.getProtocolsEligibility() != null && car.getProtocolsEligibility().contains("update_carto_nac")) {
                        try {
                            BOUserService.getInstance(this).reloadCarUpdateInfo(connectedUser, car.getVin(), "NAC_MAPS");
                        } catch (com.peldeto.mmx.user.iuser.event.NoConnectivityException e) {
                            Logger.get().w(getClass(), " ","runUserTasks", "No connection - could not get Nac Maps info for the user's car");
                        }
                    }

                    try {
                        MMXCarHelper.getMaintenanceForCar(RefreshDataService.this,car.getVin());
                    } catch (com.peldeto.mmx.user.iuser.event.NoConnectivityException e) {
                        Logger.get().e(getClass(), " ", "runUserTasks", "No connection");
                    }

                } else {
                    userProfileService.reloadOrder(connectedUser, car.getOrderId());
                }

            }
        }
    }

    /**
     * Shared by the connectivity gate and the exception path; the counter goes up only when a
     * reschedule is returned.
     */
    private int checkBTAResultRescheduleOrFailure(){
        if (retryCountBTA > MAX_LIMIT_RETRY) {
            return GcmNetworkManager.RESULT_FAILURE;
        }
        retryCountBTA++;
        return GcmNetworkManager.RESULT_RESCHEDULE;
    }

    private int checkUserResultRescheduleOrFailure(){
        if (retryCountUser > MAX_LIMIT_RETRY) {
            return GcmNetworkManager.RESULT_FAILURE;
        }
        retryCountUser++;
        return GcmNetworkManager.RESULT_RESCHEDULE;
    }

    private void batteryLevel() {
        // A null receiver registers nothing; the call just returns the last sticky battery
        // broadcast, or null if there is none.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        if (batteryIntent != null) {
            int rawLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            if (rawLevel >= 0 && scale > 0) {
                // Integer percentage: raw 45 on scale 50 gives 90. Division truncates, so 39 of
                // 200 gives 19, which is below the threshold.
                level = (rawLevel * 100) / scale;
                Logger.get().d(RefreshDataService.class, " ", "batteryLevel", "Battery level : " + level + " %");
            }
        }
    }

    /**
     * In order for one VIN, alerts are reloaded, then trips from the end date of the latest stored
     * trip up to now, then car info. With no stored trip the start is null. A null car does
     * nothing, and exceptions go to onRunTask's retry path.
     */
    private void runBTATasks(UserCarBO bo) throws UnknownCarException {

        if(bo != null) {
            pimsFacadeDataSource.reloadAlerts(bo.getVin());
            final TripBO tripBO = pimsFacadeDataSource.getLatestTrip(bo.getVin());
            if (tripBO != null) {
                pimsFacadeDataSource.reloadTrips(bo.getVin(), tripBO.getCarInfoEnd().getDateInfo(), new Date());
            } else {
                pimsFacadeDataSource.reloadTrips(bo.getVin(), null, new Date());
            }
            pimsFacadeDataSource.reloadCarInfo(bo.getVin());
        }
    }


}
