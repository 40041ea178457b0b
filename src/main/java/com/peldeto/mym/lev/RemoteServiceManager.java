/*
 * Wraps the remote vehicle-control calls on pimsFacadeDataSource in one lazily built singleton.
 * Construction registers the notification channel, configures strong authentication, and then
 * configures the remote service with its environment, brand, VIN and process callback. refreshData
 * fetches vehicle information and caches it in vehicleInfo, and scheduleCharging and
 * schedulePrecond read that cache, so a refresh or setVehicleInfo must come first. Outcomes are
 * not returned from methods; they are posted on EventBus as success and failure events, as
 * OnNeedOTPEvent when a one-time code is requested, and as token-invalid or account-blocked events
 * from the error handlers. The remaining helpers turn numeric error codes, sub-codes and day enums
 * into localized strings for those events and for the home-screen precondition text.
 */
package com.peldeto.mym.lev;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.base.data.datasources.PimsFacadeDataSource;
import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.authent.enums.AuthentEnv;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRProcessCallback;
import com.obreno.mmx.longrangeremote.enums.Environment;
import com.obreno.mmx.longrangeremote.enums.LRRChargingState;
import com.obreno.mmx.longrangeremote.enums.LRRDays;
import com.obreno.mmx.longrangeremote.enums.LRRNotification;
import com.obreno.mmx.longrangeremote.enums.LRRPrecondState;
import com.obreno.mmx.longrangeremote.model.LRREnergyInformation;
import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation;
import com.obreno.mmx.longrangeremote.model.LRRPrecondScheduling;
import com.obreno.mmx.longrangeremote.model.LRRTime;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.uvs.model.Step;
import com.obreno.mmx.uvs.model.Steps;
import com.obreno.pims.core.callbacks.AuthentManagerCallback;
import com.obreno.pims.core.callbacks.LRRCommandCallback;
import com.obreno.pims.core.callbacks.LRRVehicleInformationCallback;
import com.obreno.pims.core.callbacks.LongRangeRemoteCallback;
import com.obreno.pims.core.model.RemoteResult;
import com.peldeto.mmx.userprofile.implementation.event.UserTokenInvalidEvent;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.dialog.WarningResetPinDialogFragment;
import com.peldeto.mym.events.OnDisplayAccountBlockedEvent;
import com.peldeto.mym.events.OnDisplayErrorEvent;
import com.peldeto.mym.events.OnNeedOTPEvent;
import com.peldeto.mym.events.RemoteFailureEvent;
import com.peldeto.mym.events.RemoteSuccessEvent;
import com.peldeto.mym.smartaccess.StepsManager;
import com.peldeto.mym.smartaccess.pincode.TypeInPinCodeDialogFragment;
import com.peldeto.mym.utilities.CalendarUtils;
import com.base.utils.UtilsKt;
import com.peldeto.mym.utilities.MymService;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import org.koin.java.KoinJavaComponent;

/**
 * Single entry point to the LongRangeRemote feature, giving electric energy and preconditioning information :
 * <p>
 * - Launch charge / precond (immediate / deferred)
 * <p>
 * - Translate LongRangeRemote errors into displayable messages
 * <p>
 * Results are posted on the {@link EventBus}.
 */
public class RemoteServiceManager {

    private static final String TAG = RemoteServiceManager.class.getSimpleName();

    /**
     * Resolved from the Koin container when the instance is built. Every remote call,
     * configuration step and callback registration in this class goes through this one object.
     */
    protected final PimsFacadeDataSource pimsFacadeDataSource = KoinJavaComponent.get(PimsFacadeDataSource.class);

    /**
     * One-shot switch for the network banner in refreshData. When it is true, the next 2202 or
     * 2203 failure posts a RemoteFailureEvent and turns the switch back off. The constructor
     * starts it false.
     */
    protected boolean allowNetworkBanner;

    /**
     * VIN taken from MymService in getInstance. In this class it is passed to configureLRRVin only
     * during construction.
     */
    protected String vin;

    /**
     * Charging state captured when scheduleCharging starts and refreshed before the follow-up
     * command. The deferred-charge follow-up is sent only when this state is not INPROGRESS.
     */
    private LRRChargingState lastChargingState;
    /**
     * Last vehicle information accepted from a refresh, from cached data or from a command result.
     * scheduleCharging and schedulePrecond dereference it without a null check, so it must be set
     * before either one is called.
     */
    private LRRVehicleInformation vehicleInfo;
    /**
     * Set true when a charge or precond command starts and false on its final result or failure.
     * It is read through isCommandInProgress() and can be overridden with setCommandInProgress.
     */
    private boolean isCommandInProgress;

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile RemoteServiceManager sInstance;
    /**
     * Every LRR notification uses this one id, so each new notification replaces the previous one
     * instead of stacking.
     */
    private static final int LEV_NOTIFICATION_ID = 100;
    private TypeInPinCodeDialogFragment pinCodeDialogFragment;

    /**
     * Shared by createNotificationChannel and the builder in showNotification. On API 26+ a
     * notification is shown only if its channel id matches a registered channel.
     */
    private static final String CHANNEL_ID = "REMOTE_LEV_NOTIFICATION_CHANNEL";

    // private method to prevent someone from accessing the constructor of this class
    private RemoteServiceManager(final Context context, final Environment environment, String vin) {
        // getInstance calls the constructor only while sInstance is null. This check therefore
        // throws only when construction is reached by some other path after an instance already
        // exists.
        if (sInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class");
        }
        Logger.get().d(getClass(), "MYM", "constructor", "Create RemoteServiceManager");
        this.vin = vin;
        // The callbacks that initStrongAuth and initLongRangeRemote register capture this context.
        // They keep using it for toasts and notifications for as long as the data source holds
        // them.
        createNotificationChannel(context);
        initStrongAuth(context);
        initLongRangeRemote(context, environment);
        allowNetworkBanner = false;
    }

    /**
     * Builds the singleton on the first call, using the environment from getEnvironment and the
     * VIN that MymService holds at that moment. Later calls ignore the context argument and return
     * the same object until clearInstance runs.
     */
    public static RemoteServiceManager getInstance(Context context) {

        if (RemoteServiceManager.sInstance == null) {

            // To make thread safe
            synchronized (RemoteServiceManager.class) {
                // check again as multiple threads can reach above step
                if (RemoteServiceManager.sInstance == null) {
                    // getEnvironment returns AuthentEnv.PROD, so this maps to Environment.PROD.
                    // Any other AuthentEnv value would select PREPROD.
                    Environment environment = getEnvironment() == AuthentEnv.PROD ? Environment.PROD
                            : Environment.PREPROD;
                    RemoteServiceManager.sInstance = new RemoteServiceManager(context, environment, MymService.getInstance().getVin());
                }
            }
        }
        return RemoteServiceManager.sInstance;
    }

    public static AuthentEnv getEnvironment() {
        return AuthentEnv.PROD;
    }

    /**
     * Only drops the static reference; nothing registered on pimsFacadeDataSource is undone here.
     * The next getInstance runs the whole construction again, including every configure call, with
     * the VIN that is current at that time.
     */
    public static void clearInstance(final Context context) {
        if (RemoteServiceManager.sInstance != null) {
            RemoteServiceManager.sInstance = null;
            Logger.get().d(RemoteServiceManager.class, "MYM", "clearInstance", "Clear RemoteServiceManager Instance");
        }
    }

    /**
     * Lets a caller override the flag that scheduleCharging and schedulePrecond otherwise manage
     * themselves.
     */
    public void setCommandInProgress(final boolean commandInProgress) {
        isCommandInProgress = commandInProgress;
    }

    /**
     * Configures strong authentication with the URL and access id read from Parameters. Success
     * only logs. A failure shows a short toast and then routes the AMError through
     * handleStrongAuthStatus, which picks the event to post.
     */
    private void initStrongAuth(final Context context) {
        pimsFacadeDataSource.configureStrongAuthWith(Parameters.getInstance(context).getInweboUrl(), Parameters.getInstance(context).getInweboAccessId(), new AuthentManagerCallback<Unit>() {
            @Override
            public void onSuccess(Unit unit) {
                Logger.get().d(getClass(), "MYM", "initStrongAuth", "AuthentManager configureStrongAuthWith .... OK");
            }

            @Override
            public void onFailure(AMError amError) {
                UIUtils.showToast(context, "configureStrongAuthWith : FAILED TO CONFIGURE", Toast.LENGTH_SHORT);
                Logger.get().d(getClass(), "MYM", "initStrongAuth", " %d : " + amError.getMessage(), amError.getCode());
                handleStrongAuthStatus(context, amError);
            }
        });
    }

    /**
     * Init state properties
     *
     * @param context
     */
    private void initLongRangeRemote(final Context context, Environment env) {

        // Setup runs in this sequence: configureLRR, then environment and brand, then the VIN with
        // its result callback, and last the process callback for state updates, notifications,
        // lost connections and OTP requests.
        Logger.get().d(getClass(), "MYM", "initLongRangeRemote", "init Long Range Remote");

        // Configure PimsFacadeDataSource.LongRangeRemote instance
        pimsFacadeDataSource.configureLRR();

        //Init config
        pimsFacadeDataSource.configureLRREnvironmentAndBrand(env, pimsFacadeDataSource.getBrand());
        pimsFacadeDataSource.configureLRRVin(vin, new LongRangeRemoteCallback<Unit>() {
            @Override
            public void onSuccess(Unit unit) {
                Logger.get().e(getClass(), " ", "initLongRangeRemote", "configureVin->onSuccess");
            }

            @Override
            public void onNeedOTP(final LRRNeedOTPCallback needOTPCallback) {
                // OTP requests raised while the VIN is being configured use the same event path as
                // OTP requests from commands.
                showPinDialog(context, needOTPCallback);
            }

            @Override
            public void onFailure(LRRError error) {
                Logger.get().e(getClass(), " ", "initLongRangeRemote : error - ", error.getMessage());
                UIUtils.showToast(context, "initLongRangeRemote Error : " + error.getCode() + " - " + error.getMessage(), Toast.LENGTH_LONG);
                // 2301 is the only code treated specially here. On top of the long toast with code
                // and message, it posts UserTokenInvalidEvent.
                if (error.getCode() == 2301) {
                    EventBus.getDefault().post(new UserTokenInvalidEvent());
                }
            }
        });

        // Init LRRProcessCallback
        pimsFacadeDataSource.setProcessCallback(new LRRProcessCallback() {
            @Override
            public void didReceiveRequestProcessState(final String idRequest,
                                                      final int idState,
                                                      final String descState) {

                // Process-state updates are only shown as a toast and written to the log. They do
                // not change isCommandInProgress or vehicleInfo.
                UIUtils.showToast(context, "didReceiveRequestProcessState : correlationID = "
                        + idRequest + " stateCode = " + idState + " description = " + descState, Toast.LENGTH_SHORT);
                Logger.get().d(getClass(), "MYM", "didReceiveRequestProcessState", "correlationID = "
                        + idRequest + " stateCode = " + idState + " description = " + descState);
            }

            @Override
            public void didReceiveLRRNofitication(LRRNotification lrrNotification) {
                UIUtils.showToast(context, "didReceiveLRRNofitication!", Toast.LENGTH_SHORT);
                // Each LRR notification becomes a system notification titled by
                // getNotificationTitle, always under LEV_NOTIFICATION_ID.
                showNotification(context, lrrNotification, LEV_NOTIFICATION_ID);
                Logger.get().d(getClass(), "MYM", "didReceiveLRRNofitication", lrrNotification.name());
            }


            @Override
            public void didReceiveConnectionLost(LRRError lrrError) {
                // A lost connection is only reported by toast and log. It posts no failure event
                // and leaves isCommandInProgress unchanged.
                UIUtils.showToast(context, "didReceiveConnectionLost : codeError = "
                        + lrrError.getCode() + " descriptionError = " + lrrError.getMessage(), Toast.LENGTH_SHORT);
                Logger.get().d(getClass(), "MYM", "didReceiveConnectionLost",
                        "codeError = " + lrrError.getCode() + " descriptionError = " + lrrError.getMessage());
            }

            @Override
            public void onNeedOTP(final LRRNeedOTPCallback needOTPCallback) {
                showPinDialog(context, needOTPCallback);
            }
        });
    }

    /**
     * Android treats creating a channel again with the same id and values as having no effect.
     * That is why showNotification can call this before every notification.
     */
    private void createNotificationChannel(Context context) {
        Logger.get().d(getClass(), "MYM", "createNotificationChannel", "init Notification channel");
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.LEV_ServiceName);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Display a notification based on the type of event received
     *
     * @param context
     * @param notification
     * @param notificationId
     */
    protected void showNotification(final Context context, LRRNotification notification, final int notificationId) {

        // Makes sure the CHANNEL_ID channel is registered before the builder below refers to it.
        createNotificationChannel(context);

        // Only a small icon, a title and a priority are set. No body text or tap action is
        // attached.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_notification_launcher)
                .setContentTitle(getNotificationTitle(context, notification))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // notificationId is a unique int for each notification that you must define
        notificationManager.notify(notificationId, builder.build());

        Logger.get().d(getClass(), "MYM", "showNotification", notification.name());
    }

    /**
     * Maps the five listed notification kinds to localized titles. Any other value falls back to
     * the enum constant's name, so an unlisted kind shows its raw constant name as the title.
     */
    public static String getNotificationTitle(Context context, LRRNotification notification) {
        switch (notification) {

            case CHARGE_FINISHED:
                return context.getString(R.string.LEV_Charge_Finished);
            case CHARGE_INTERRUPTED:
                return context.getString(R.string.LEV_Charge_Interrupted);
            case CHARGE_THRESHOLD_REACHED:
                return context.getString(R.string.LEV_Charge_Threshold_Reached);
            case PRECOND_TEMPERATURE_CANNOT_BE_HOLD:
                return context.getString(R.string.LEV_Precond_Temperature_Cannot_Be_Hold);
            case PRECOND_INTERRUPTED:
                return context.getString(R.string.LEV_Precond_Interrupted);
            default:return notification.name();

        }
    }

    /**
     * Method to get device current informations. Call this method to refresh vehicle information.
     *
     * @param context
     * @param isOnline if true refresh the vehicle information, otherwise get it without forcing a refresh
     */
    public void refreshData(final Context context, final boolean isOnline) {

        // One callback serves both the forced refresh and the plain read. onSuccess and
        // onCachedData apply the same completeness check, and failures go through handleLRRError
        // before the optional banner.
        LRRVehicleInformationCallback callback = new LRRVehicleInformationCallback() {
            @Override
            public void onSuccess(LRRVehicleInformation vehicleInformation) {
                Logger.get().i(getClass(), "RemoteServiceManager", "refreshData.LRRGetVehicleInformationCallback.onSuccess", "RemoteLev - onSuccess");
                // Information is accepted only when energy info, its charging info and precond
                // info are all present. Otherwise the result is dropped with no event, and
                // vehicleInfo keeps its previous value, which the schedule methods then keep
                // reading.
                if (vehicleInformation != null) {
                    LRREnergyInformation electricEnergyInformation = vehicleInformation.getElectricEnergyInformation();
                    LRRPrecondInformation precondInformation = vehicleInformation.getPrecondInformation();
                    if (electricEnergyInformation != null && electricEnergyInformation.getChargingInfo() != null && precondInformation != null) {
                        vehicleInfo = vehicleInformation;
                        EventBus.getDefault().post(new RemoteSuccessEvent(vehicleInformation));
                    }
                }
            }

            @Override
            public void onNeedOTP(final LRRNeedOTPCallback needOTPCallback) {
                showPinDialog(context, needOTPCallback);
            }

            @Override
            public void onFailure(LRRError error) {
                if (error != null) {
                    // A 404 whose message mentions "Trips" is ignored completely: there is no
                    // error handling, no banner and no log entry.
                    if (error.getCode() == 404 && error.getMessage().contains("Trips")) {
                        return;
                    }
                    // handleLRRError runs for every other non-null failure. Basic-auth errors,
                    // ServerError status 401 and component errors therefore trigger their events
                    // even when no banner is posted.
                    handleLRRError(context, error);
                    // The banner is one-shot. Clearing allowNetworkBanner before posting means a
                    // run of 2202 or 2203 failures produces one RemoteFailureEvent, and later ones
                    // post nothing until the flag is set true again.
                    if (allowNetworkBanner && (error.getCode() == 2202 || error.getCode() == 2203)) {
                        allowNetworkBanner = false;
                        String errorCodeWithMessage = getCommonError(context, error.getCode(), error);
                        String errorCodeDescription = getCommonErrorDescription(context, error.getCode(), error);
                        Logger.get().e(getClass(), "RemoteServiceManager", "refreshData.LRRGetVehicleInformationCallback.onFailure", "RemoteLev - onFailure  : " + error.toString());
                        EventBus.getDefault().post(new RemoteFailureEvent(error.getCode(), errorCodeWithMessage, errorCodeDescription));
                    }
                } else {
                    Logger.get().e(getClass(), "RemoteServiceManager", "refreshData.LRRGetVehicleInformationCallback.onFailure", "RemoteLev - onFailure  : LRRERROR is NULL !!!!!");
                }
            }

            @Override
            public void onCachedData(LRRVehicleInformation vehicleInformation) {
                Logger.get().i(getClass(), "RemoteServiceManager", "refreshData.LRRGetVehicleInformationCallback.onCachedData", "RemoteLev - onCachedData ");
                if (vehicleInformation != null) {
                    LRREnergyInformation electricEnergyInformation = vehicleInformation.getElectricEnergyInformation();
                    LRRPrecondInformation precondInformation = vehicleInformation.getPrecondInformation();
                    if (electricEnergyInformation != null && electricEnergyInformation.getChargingInfo() != null && precondInformation != null) {
                        vehicleInfo = vehicleInformation;
                        // Cached data is posted with a null message and true as the third
                        // argument. The onSuccess path uses the one-argument constructor instead.
                        EventBus.getDefault().post(new RemoteSuccessEvent(vehicleInformation, null, true));
                    }
                }
            }
        };

        // isOnline chooses refreshLEVInformation over getLEVInformation. Both report through the
        // same callback, so a caller may receive cached data, fresh data or a failure from either
        // call.
        if (isOnline) {
            pimsFacadeDataSource.refreshLEVInformation(callback);
        } else {
            pimsFacadeDataSource.getLEVInformation(callback);
        }

    }

    /**
     * Requires vehicleInfo with energy and charging info (see refreshData). With no
     * deferredChargeTime, an immediate charge is sent with startNow. Otherwise the time's
     * toString() is sent as a deferred schedule together with startNow and programInThePast.
     */
    public void scheduleCharging(final Context context, final boolean startNow, final boolean programInThePast, final LRRTime deferredChargeTime) {
        // Snapshot of the charging state before the command is sent. onResult compares it against
        // INPROGRESS to decide whether an immediate charge must follow the deferred one.
        lastChargingState = vehicleInfo.getElectricEnergyInformation().getChargingInfo().getChargingState();
        isCommandInProgress = true;
        Logger.get().i(getClass(), "RemoteServiceManager", "scheduleCharging",
                "RemoteLev - sending command scheduleCharging : startNow = "
                        + (startNow ? "true" : "false") + " - " + "checkStartCharge = " + (programInThePast ? "true" : "false"));

        LRRCommandCallback callback = new LRRCommandCallback() {

            // Per-command flag. The same callback object is handed to the follow-up command, so
            // this flag stops a second follow-up when that command's result comes back here.
            private boolean followUpSent;

            @Override
            public void onSuccess(Object success) {
                // onSuccess only logs a String acknowledgement. The command ends in onResult or
                // onFailure, which are the only places that clear isCommandInProgress.
                if (success instanceof String) {
                    Log.d(TAG, "scheduleCharging : Success " + success);

                    Logger.get().i(getClass(), "RemoteServiceManager", "scheduleCharging", "RemoteLev - scheduleCharging success = " + success);
                }
            }

            @Override
            public void onResult(Object result) {
                if (result instanceof RemoteResult) {
                    Logger.get().i(getClass(), "RemoteServiceManager", "scheduleCharging", "RemoteLev - scheduleCharging onResult = " + ((RemoteResult) result).isStarted());
                    LRRVehicleInformation vehicleInformation = ((RemoteResult) result).getVehicleInformation();
                    // A result without vehicle information is ignored and leaves
                    // isCommandInProgress true. The else below belongs to the inner if, not to
                    // this null check.
                    if (vehicleInformation != null)
                        if (!followUpSent && lastChargingState != LRRChargingState.INPROGRESS && deferredChargeTime != null && vehicleInformation.getElectricEnergyInformation().getChargingInfo().isPlugged()) {
                            // The state is refreshed from this result before the follow-up is
                            // sent. Only one follow-up is sent, so its result is posted as the
                            // final one.
                            followUpSent = true;
                            lastChargingState = vehicleInformation.getElectricEnergyInformation().getChargingInfo().getChargingState();
                            // Passing this, and not a new callback, routes the follow-up's result
                            // back into onResult. Trace: a deferred time is set, the car is
                            // plugged and the state is not INPROGRESS, so the first result sends
                            // the follow-up. The follow-up's result finds followUpSent true, takes
                            // the else branch, and one RemoteSuccessEvent is posted.
                            pimsFacadeDataSource.scheduleImmediateCharging(false, this);
                        } else {
                            // Final outcome: clears the in-progress flag, stores the returned
                            // information and posts the success event with the common success
                            // text. Immediate commands (deferredChargeTime null) come here on
                            // their first result that carries vehicle information.
                            isCommandInProgress = false;
                            vehicleInfo = vehicleInformation;
                            EventBus.getDefault().post(new RemoteSuccessEvent(vehicleInformation, context.getString(R.string.Common_Cmd_Success), false));
                        }
                }
            }

            @Override
            public void onNeedOTP(LRRNeedOTPCallback callback) {
                Logger.get().i(getClass(), "RemoteServiceManager", "scheduleCharging", "RemoteLev - scheduleCharging onNeedOTP");
                showPinDialog(context, callback);
            }

            @Override
            public void onFailure(LRRError error) {
                // Failures skip the follow-up logic. handleLRRError may post a session event
                // first. The code is then translated with the charging-specific tables, which fall
                // back to the common ones. error must be non-null, because toString() and
                // getCode() are called on it.
                isCommandInProgress = false;
                Logger.get().e(getClass(), "RemoteServiceManager", "scheduleCharging", "RemoteLev - scheduleCharging Failed with LrrError = " + error.toString());
                handleLRRError(context, error);
                String errorCodeWithMessage = getChargingError(context, error.getCode(), error);
                String errorCodeDescription = getChargingErrorDescription(context, error.getCode(), error);
                EventBus.getDefault().post(new RemoteFailureEvent(error.getCode(), errorCodeWithMessage, errorCodeDescription));
            }
        };

        if (deferredChargeTime == null) {
            pimsFacadeDataSource.scheduleImmediateCharging(startNow, callback);
        } else {
            String deferredChargeTimePeriod = deferredChargeTime.toString();
            pimsFacadeDataSource.scheduleDeferredChargeTime(deferredChargeTimePeriod, startNow, programInThePast, callback);
        }
    }

    /**
     * Requires vehicleInfo with precond information. A null preconditionInfo re-sends the cached
     * precond information, while a non-null one is sent as given with delayed false.
     */
    public void schedulePrecond(final Context context, LRRPrecondInformation preconditionInfo) {
        isCommandInProgress = true;

        LRRPrecondState currentPreconditionState = vehicleInfo.getPrecondInformation().getPreconditionState();
        // delayed is true only when no new info is passed and the current state is neither ENABLED
        // nor FINISHED. For example, null info with state ENABLED gives false, and null info with
        // any other state gives true.
        boolean delayed = preconditionInfo == null && (currentPreconditionState != LRRPrecondState.ENABLED && currentPreconditionState != LRRPrecondState.FINISHED);

        Logger.get().i(getClass(), "RemoteServiceManager", "schedulePrecond", "RemoteLev - scheduling Precond...");

        pimsFacadeDataSource.schedulePrecond(delayed, preconditionInfo == null ? vehicleInfo.getPrecondInformation() : preconditionInfo, new LRRCommandCallback() {
            @Override
            public void onSuccess(Object success) {
                if (success instanceof String) {
                    Logger.get().i(getClass(), "RemoteServiceManager", "schedulePrecond", "RemoteLev - onSuccess: " + success);
                }
            }

            @Override
            public void onResult(Object result) {
                if (result instanceof RemoteResult) {
                    Logger.get().i(getClass(), "RemoteServiceManager", "schedulePrecond", "RemoteLev - onResult: " + ((RemoteResult) result).isStarted());
                    LRRVehicleInformation vehicleInformation = ((RemoteResult) result).getVehicleInformation();
                    // Unlike scheduleCharging there is no follow-up command. The first result that
                    // carries vehicle information ends the command.
                    if (vehicleInformation != null) {
                        isCommandInProgress = false;
                        vehicleInfo = vehicleInformation;
                        EventBus.getDefault().post(new RemoteSuccessEvent(vehicleInformation, context.getString(R.string.Common_Cmd_Success), false));
                    }
                }
            }

            @Override
            public void onFailure(LRRError error) {
                // Clears the flag, lets handleLRRError post any session event, and then builds the
                // texts from the precond tables, which fall back to the common ones.
                isCommandInProgress = false;
                Logger.get().e(getClass(), "RemoteServiceManager", "schedulePrecond", "RemoteLev - onFailure: " + error.toString());
                handleLRRError(context, error);
                String errorCodeWithMessage = getPrecondError(context, error.getCode(), error);
                String errorCodeDescription = getPrecondErrorDescription(context, error.getCode(), error);
                EventBus.getDefault().post(new RemoteFailureEvent(error.getCode(), errorCodeWithMessage, errorCodeDescription));
            }

            @Override
            public void onNeedOTP(LRRNeedOTPCallback callback) {
                Logger.get().i(getClass(), "RemoteServiceManager", "schedulePrecond", "RemoteLev - schedulePrecond onNeedOTP");
                showPinDialog(context, callback);
            }
        });
    }

    public LRRVehicleInformation getVehicleInfo() {
        return vehicleInfo;
    }

    /**
     * Lets a caller fill the cache that scheduleCharging and schedulePrecond dereference, for
     * example before any refresh has completed.
     */
    public void setVehicleInfo(LRRVehicleInformation vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }

    public boolean isCommandInProgress() {
        return isCommandInProgress;
    }


    /**
     * Request the PIN code dialog
     *
     * @param context
     */
    public void showPinDialog(Context context, LRRNeedOTPCallback needOTPCallback) {
        // Displays nothing itself. It posts OnNeedOTPEvent carrying the SDK callback, so whichever
        // subscriber handles the event has the callback to answer with the entered code.
        Logger.get().i(getClass(), "RemoteServiceManager", "showPinDialog", "onNeedOTP");
        EventBus.getDefault().post(new OnNeedOTPEvent(needOTPCallback));
    }

    /**
     * Static, so the demo setting stored through SharedPreferencesHelper can be read without
     * building the singleton.
     */
    public static boolean isRemoteMockEnabled(Context context) {
        return SharedPreferencesHelper.getInstance(context).isLevDemoEnabled();
    }

    /**
     * Compute next occurence of precond based on enabled PrecondScheduling & current date time
     *
     * @param context
     * @param precondInformation
     * @param currentDate
     * @return
     */
    public static String getNextPrecondFromPrecondInfo(final Context context, LRRPrecondInformation precondInformation, Date currentDate) {
       // Returns null when there is no scheduling array or it is empty. Returns the disabled text
       // when no enabled entry has any occurrence days.
       if((precondInformation != null) && (precondInformation.getPrecondScheduling() != null && precondInformation.getPrecondScheduling().length!= 0)) {
           List<Long> occurences = new ArrayList<>();
           for (LRRPrecondScheduling scheduling : precondInformation.getPrecondScheduling()) {
               if (scheduling != null && scheduling.isEnabled() && scheduling.getOccurence() != null && scheduling.getOccurence().length > 0) {
                   for (int i = 0; i < scheduling.getOccurence().length; i++) {
                       // Each occurrence starts from the current time. It is moved to the
                       // scheduled weekday within the current calendar week and then given the
                       // scheduled hour and minute, while seconds and milliseconds stay those of
                       // now.
                       Calendar calendar = Calendar.getInstance();

                       // A null day keeps today's weekday, so that entry becomes today at the
                       // scheduled time.
                       if(scheduling.getOccurence()[i]!= null) {
                           int dayOfWeek = com.obreno.mmx.longrangeremote.util.Utils.getDayIndex(scheduling.getOccurence()[i]);
                           calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
                       }
                       calendar.set(Calendar.HOUR_OF_DAY, scheduling.getHour());
                       calendar.set(Calendar.MINUTE, scheduling.getMinutes());

                       occurences.add(calendar.getTimeInMillis());
                   }
               }
           }
           if (occurences.size() == 0) {
               return context.getString(R.string.LEV_Home_Clim_State_Disabled);
           } else {

               Calendar calendar = Calendar.getInstance();
               // The collected millisecond times and the current time are passed to
               // UtilsKt.getNextBiggerNumber. The time it returns decides the weekday and clock
               // time shown.
               calendar.setTimeInMillis(UtilsKt.getNextBiggerNumber(occurences, calendar.getTimeInMillis(), true));
               // Always builds a zero-padded 24-hour string first; for example, 7:05 becomes
               // "07:05". It is converted with CalendarUtils.get12HoursFormat only when the device
               // uses a 12-hour clock.
               String time = String.format(Locale.getDefault(), "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
               String hourFormatted = DateFormat.is24HourFormat(context) ? time : CalendarUtils.get12HoursFormat(time);
               // The weekday comes from the chosen time through getDayFromCalendarIndex and then
               // translateDay, so the text holds the short localized day name followed by the
               // formatted time.
               return context.getString(R.string.LEV_Home_Clim_Program_DayTime, translateDay(RemoteServiceManager.getDayFromCalendarIndex(calendar.get(Calendar.DAY_OF_WEEK)), context), hourFormatted);
           }
       }
       return null;
    }

    /**
     * @param day
     * @param context
     * @return Day translated into the current language
     */
    public static String translateDay(LRRDays day, final Context context) {
        int intDayOfWeek = getCalendarDayIndex(day);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, intDayOfWeek);
        // Uses the locale from the app's resource configuration, not the JVM default, for the
        // short day name. The dot trimming below then turns an abbreviation such as "lun." into
        // "lun".
        String dayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, context.getResources().getConfiguration().locale);
        // Remove the trailing abbreviation dot
        if(dayName.endsWith("."))
            dayName = dayName.substring(0, dayName.length() - 1);
        return dayName;
    }

    /**
     * @param days
     * @param context
     * @return Translated days with a capitalized first letter, separated by spaces
     */
    public static String getDisplayableOccurences(LRRDays[] days, final Context context) {
        // Null or empty input returns null, not an empty string. Example with an English locale:
        // [MONDAY, FRIDAY] gives "Mon Fri".
        if (days != null && days.length > 0) {
            StringBuilder dayBuilder = new StringBuilder();
            for (int i = 0; i < days.length; i++) {
                // translateDay is called twice per day, once for the capitalized first letter and
                // once for the rest of the name.
                dayBuilder.append(translateDay(days[i], context).substring(0, 1).toUpperCase()); // Capitalize first letter
                dayBuilder.append(translateDay(days[i], context).substring(1));
                if (i < days.length - 1)
                    dayBuilder.append(" "); // space is a delimiter for all the days except the last one
            }
            return dayBuilder.toString();
        }
        return null;
    }

    /**
     * Maps LRRDays to java.util.Calendar constants. A null day, or any other constant such as
     * UNKNOWN, yields -1.
     */
    public static int getCalendarDayIndex(LRRDays day) {
        if (day != null) {
            switch (day) {
                case MONDAY:
                    return Calendar.MONDAY;
                case TUESDAY:
                    return Calendar.TUESDAY;
                case WEDNESDAY:
                    return Calendar.WEDNESDAY;
                case THURSDAY:
                    return Calendar.THURSDAY;
                case FRIDAY:
                    return Calendar.FRIDAY;
                case SATURDAY:
                    return Calendar.SATURDAY;
                case SUNDAY:
                    return Calendar.SUNDAY;
                default:return -1;
            }
        }else return -1 ;
    }

    /**
     * Inverse of getCalendarDayIndex for the seven real days. Any other index gives
     * LRRDays.UNKNOWN, so only real days survive a round trip.
     */
    public static LRRDays getDayFromCalendarIndex(int dayIndex) {
            switch (dayIndex) {
                case Calendar.MONDAY:
                    return LRRDays.MONDAY;
                case Calendar.TUESDAY:
                    return LRRDays.TUESDAY;
                case Calendar.WEDNESDAY:
                    return LRRDays.WEDNESDAY;
                case Calendar.THURSDAY:
                    return LRRDays.THURSDAY;
                case Calendar.FRIDAY:
                    return LRRDays.FRIDAY;
                case Calendar.SATURDAY:
                    return LRRDays.SATURDAY;
                case Calendar.SUNDAY:
                    return LRRDays.SUNDAY;
                default:return LRRDays.UNKNOWN;
            }
    }

    /**
     * Translate {@link LRRError} error code to a String Message format [CODE] error description
     *
     * @param context
     * @param errorCode
     * @return
     */
    public String getChargingError(final Context context, final int errorCode, final LRRError lrrError) {

        // Only 2330 to 2332 have charging-specific texts. Every other code, including 2204, goes
        // to getCommonError. lrrError must be non-null, because it is logged with toString().
        Logger.get().d(RemoteServiceManager.class, "MYM", "getChargingError", "errorCode = " + errorCode + " - LRRError = " + lrrError.toString());
        switch (errorCode) {
            case 2330:
                return context.getString(R.string.LEV_Command_ReturnCode_2330);
            case 2331:
                return context.getString(R.string.LEV_Command_ReturnCode_2331);
            case 2332:
                return context.getString(R.string.LEV_Command_ReturnCode_2332);
            default:
                return getCommonError(context, errorCode, lrrError);
        }
    }

    /**
     * Translate {@link LRRError} error code to a String description more info
     *
     * @param context
     * @param errorCode
     * @return
     */
    public String getChargingErrorDescription(final Context context, final int errorCode, final LRRError lrrError) {
        // Only 2332 has a charging-specific description. Every other code goes to
        // getCommonErrorDescription, which may return null.
        switch (errorCode) {
            case 2332:
                return context.getString(R.string.LRR_ErrorCode_2332_info);
            default:
                return getCommonErrorDescription(context, errorCode, lrrError);
        }
    }


    /**
     * Translate {@link LRRError} error code to a String Message format [CODE] error description
     *
     * @param context
     * @param errorCode
     * @return
     */
    private String getPrecondError(final Context context, final int errorCode, final LRRError lrrError) {
        // Precond errors have their own texts for 2333 to 2336 and a precond-specific reading of
        // 2204. Every other code falls back to getCommonError.
        Logger.get().d(RemoteServiceManager.class, "MYM", "getPrecondError", "errorCode = " + errorCode + " - LRRError = " + lrrError.toString());
        switch (errorCode) {
            case 2333:
                return context.getString(R.string.LEV_Command_ReturnCode_2333);
            case 2334:
                return context.getString(R.string.LEV_Command_ReturnCode_2334);
            case 2335:
                return context.getString(R.string.LEV_Command_ReturnCode_2335);
            case 2336:
                return context.getString(R.string.LEV_Command_ReturnCode_2336);
            case 2204: {
                // For 2204 the sub-code decides: 2338 and 3 to 7 have precond texts, and anything
                // else goes to the shared server table. Trace: a ServerError with status 503
                // yields sub-code 503, no precond case matches, and getServerErrorMessage returns
                // the 503 text.
                int subcode = getSubcodeFromLRRError(lrrError);
                switch (subcode) {
                    case 2338:
                        return context.getString(R.string.LEV_Command_ReturnCode_2338);
                    case 3:
                        return context.getString(R.string.LEV_Command_ReturnCode_2204_3);
                    case 4:
                        return context.getString(R.string.LEV_Command_ReturnCode_2204_4);
                    case 5:
                        return context.getString(R.string.LEV_Command_ReturnCode_2204_5);
                    case 6:
                        return context.getString(R.string.LEV_Command_ReturnCode_2204_6);
                    case 7:
                        return context.getString(R.string.LEV_Command_ReturnCode_2204_7);
                    default:
                        return getServerErrorMessage(context, subcode);
                }
            }
            default:
                return getCommonError(context, errorCode, lrrError);
        }
    }

    /**
     * Translate {@link LRRError} error code to a String description more info
     *
     * @param context
     * @param errorCode
     * @return
     */
    public String getPrecondErrorDescription(final Context context, final int errorCode, final LRRError lrrError) {
        switch (errorCode) {
            case 2334:
                return context.getString(R.string.LRR_ErrorCode_2334_info);
            case 2204: {
                // Sub-codes 5 and 7 have precond descriptions. All others fall through to
                // getServerErrorDescription, which returns null for sub-codes it does not list.
                int subcode = getSubcodeFromLRRError(lrrError);
                switch (subcode) {
                    case 5:
                        return context.getString(R.string.LRR_ErrorCode_2204_5_info);
                    case 7:
                        return context.getString(R.string.LRR_ErrorCode_2204_7_info);
                }
                return getServerErrorDescription(context, subcode);
            }
            default:
                return getCommonErrorDescription(context, errorCode, lrrError);
        }
    }

    /**
     * Shared table for 2204 sub-codes. An unknown sub-code is shown in brackets before a fixed
     * text; for example, -1 from an unrecognised error type gives "[-1] Erreur Serveur inconnue".
     */
    public String getServerErrorMessage(final Context context, final int subcode) {
        Logger.get().d(RemoteServiceManager.class, "MYM", "getServerErrorMessage", "subcode = " + subcode);
        switch (subcode) {
            case 300: return context.getString(R.string.LEV_Command_ReturnCode_300);
            case 400: return context.getString(R.string.LEV_Command_ReturnCode_400);
            case 404: return context.getString(R.string.LEV_Command_ReturnCode_404);
            case 420: return context.getString(R.string.LEV_Command_ReturnCode_420);
            case 422: return context.getString(R.string.LEV_Command_ReturnCode_422);
            case 423: return context.getString(R.string.LEV_Command_ReturnCode_423);
            case 500: return context.getString(R.string.LEV_Command_ReturnCode_500);
            case 501: return context.getString(R.string.LEV_Command_ReturnCode_501);
            case 502: return context.getString(R.string.LEV_Command_ReturnCode_502);
            case 503: return context.getString(R.string.LEV_Command_ReturnCode_503);
            case 504: return context.getString(R.string.LEV_Command_ReturnCode_504);
            case 505: return context.getString(R.string.LEV_Command_ReturnCode_505);
            case 2337: return context.getString(R.string.LEV_Command_ReturnCode_2337);
            default:return "[" + subcode + "] " + "Erreur Serveur inconnue";
        }

    }

    /**
     * Only five sub-codes have extra descriptions. null means there is no more-info text, and
     * callers pass it on as is.
     */
    public String getServerErrorDescription(final Context context, final int subcode) {

        switch (subcode) {
            case 300:
                return context.getString(R.string.LRR_ErrorCode_2204_300_info);
            case 422:
                return context.getString(R.string.LRR_ErrorCode_2204_422_info);
            case 503:
                return context.getString(R.string.LEV_MoreInfo_ReturnCode_503);
            case 504:
                return context.getString(R.string.LEV_MoreInfo_ReturnCode_504);
            case 505:
                return context.getString(R.string.LEV_MoreInfo_ReturnCode_505);
        }
        return null;
    }

    /**
     * Translate {@link LRRError} error code to a String Message format [CODE] error description
     *
     * @param context
     * @param errorCode
     * @return
     */
    public String getCommonError(final Context context, final int errorCode, final LRRError lrrError) {
        // Common fallback for all command types and for the refresh banner. 2204 is resolved
        // through the sub-code, 2351 reuses the 502 text, and any unlisted code becomes the code
        // in brackets plus a fixed text; for example, 1234 gives "[1234] Erreur inconnue".
        Logger.get().d(RemoteServiceManager.class, "MYM", "getCommonError", "errorCode = " + errorCode + " - LRRError = " + lrrError.toString());

        switch (errorCode) {
            case 2201:
                return context.getString(R.string.LRR_ErrorCode_2201);
            case 2202:
                return context.getString(R.string.LRR_ErrorCode_2202);
            case 2203:
                return context.getString(R.string.LRR_ErrorCode_2203);
            case 2204:
                return getServerErrorMessage(context, getSubcodeFromLRRError(lrrError));
            case 900:
                return context.getString(R.string.LEV_Command_ReturnCode_900);
            case 901:
                return context.getString(R.string.LEV_Command_ReturnCode_901);
            case 902:
                return context.getString(R.string.LEV_Command_ReturnCode_902);
            case 903:
                return context.getString(R.string.LEV_Command_ReturnCode_903);
            case 904:
                return context.getString(R.string.LEV_Command_ReturnCode_904);
            case 905:
                return context.getString(R.string.LEV_Command_ReturnCode_905);
            case 1:
                return context.getString(R.string.LEV_Command_ReturnCode_001);
            case 2000:
                return context.getString(R.string.LRR_ErrorCode_2000);
            case 2325:
                return context.getString(R.string.LRR_ErrorCode_2325_info);
            case 2329:
                return context.getString(R.string.LEV_Command_ReturnCode_2329);
            case 2351:
                return context.getString(R.string.LEV_Command_ReturnCode_502);
            default:return "[" + errorCode + "] " + "Erreur inconnue";
        }

    }

    /**
     * Extracts the detail code used when handling 2204. It is getStatus() for a ServerError, the
     * error's own code for charging or preconditioning responses, and -1 for null or any other
     * type.
     */
    private int getSubcodeFromLRRError(final LRRError lrrError) {
        int subcode = -1;

        if (lrrError != null) {
            if (lrrError instanceof LRRError.ServerError) {
                subcode = ((LRRError.ServerError) lrrError).getStatus();
                Logger.get().d(getClass(), "MYM", "getSubcodeFromLRRError", "subcode from ServerError= " + subcode);
            } else {
                if (lrrError instanceof LRRError.ChargingResponse) {
                    subcode = lrrError.getCode();
                    Logger.get().d(getClass(), "MYM", "getSubcodeFromLRRError", "subcode from ChargingResponse= " + subcode);
                } else {
                    if (lrrError instanceof LRRError.PreconditioningResponse) {
                        subcode = lrrError.getCode();
                        Logger.get().d(getClass(), "MYM", "getSubcodeFromLRRError", "subcode from PrecondingResponse= " + subcode);
                    } else {
                        Logger.get().d(getClass(), "MYM", "getSubcodeFromLRRError", "subcode to -1 cause lrrError = " + lrrError.toString());
                    }
                }

            }
        }

        return subcode;
    }

    /**
     * Translate {@link LRRError} error code to a String description more info
     *
     * @param context
     * @param errorCode
     * @return
     */
    public String getCommonErrorDescription(final Context context, final int errorCode, final LRRError lrrError) {
        // Returns null for every code except 2202, 904 and 2204, and 2204 itself can still yield
        // null. Callers put the result straight into RemoteFailureEvent.
        switch (errorCode) {
            case 2202:
                return context.getString(R.string.LRR_ErrorCode_2202_info);
            case 2204:
                return getServerErrorDescription(context, getSubcodeFromLRRError(lrrError));
            case 904:
                return context.getString(R.string.LEV_MoreInfo_ReturnCode_904);
        }
        return null;
    }

    /**
     * Checks the AMError subtype in a fixed sequence and posts at most one event; the first
     * matching instanceof wins. A ServerError acts only on status 401, through handleServerError.
     * Anything unmatched posts an error display event with the code and the generic error text.
     * amError must be non-null, because it is logged first.
     */
    public static void handleStrongAuthStatus(final Context context, AMError amError) {
        Logger.get().d(RemoteServiceManager.class, "MYM", "handleStrongAuthStatus", amError.toString());
        if (amError instanceof AMError.ServerError) {
            handleServerError(((AMError.ServerError) amError).getStatus());
        } else if (amError instanceof AMError.NeedBasicAuth) {
            EventBus.getDefault().post(new UserTokenInvalidEvent());
        } else if (amError instanceof AMError.InWeboForbidden) {
            handleInweboForbiddenError(context);
        } else if (amError instanceof AMError.InWeboBlockedAccount) {
            EventBus.getDefault().post(new OnDisplayAccountBlockedEvent(WarningResetPinDialogFragment.newInstance(false)));
        } else if (amError instanceof AMError.UserWithoutPhoneNumber) {
            EventBus.getDefault().post(new OnDisplayAccountBlockedEvent(null));
        } else if (amError instanceof AMError.NeedStrongAuth) {
            // Posts a null callback, because here there is no SDK callback to forward, unlike in
            // showPinDialog.
            EventBus.getDefault().post(new OnNeedOTPEvent(null));
        } else {
            EventBus.getDefault().post(new OnDisplayErrorEvent(null, String.valueOf(amError.getCode()) + " : " + context.getString(R.string.Common_Error_0)));
        }
    }

    /**
     * If the device activation step is still to do, post an account blocked event without dialog.
     * Otherwise, post it with a reset PIN warning dialog
     *
     * @param context
     */
    private static void handleInweboForbiddenError(final Context context) {
        // Looks up onboarding steps for the VIN that MymService holds now, not for this instance's
        // vin field.
        Steps stepsManagerResp = StepsManager.getInstance(context).getSteps(MymService.getInstance().getVin());
        if (stepsManagerResp != null) {
            Step step = stepsManagerResp.getDeviceActivation();
            if (step != null && step.getStatus() == Step.Status.TODO) {
                EventBus.getDefault().post(new OnDisplayAccountBlockedEvent(null));
            } else {
                EventBus.getDefault().post(new OnDisplayAccountBlockedEvent(WarningResetPinDialogFragment.newInstance(true)));
            }
        } else {
            // With no steps, nothing is posted and the case is only logged.
            Logger.get().d(RemoteServiceManager.class, "MYM", "handleInweboForbiddenError", "null steps");
            Log.e("STEPS ", String.valueOf(Thread.currentThread().getStackTrace()));
        }
    }

    /**
     * Handle the possible LRRError returned from SDK : authentication and server errors are treated here
     *
     * @param context
     * @param lrrError
     */
    private void handleLRRError(final Context context, final LRRError lrrError) {
        // Only three error types act here, and every other type passes through, leaving the
        // caller's message tables to describe it. A ComponentError takes the same path as a
        // forbidden strong-auth error. lrrError must be non-null, because toString() runs first.
        Logger.get().d(RemoteServiceManager.class, "MYM", "handleLrrError", "lrrError = " + lrrError.toString());
        if (lrrError instanceof LRRError.NeedBasicAuth) {
            EventBus.getDefault().post(new UserTokenInvalidEvent());
        } else if (lrrError instanceof LRRError.ServerError) {
            handleServerError(getSubcodeFromLRRError(lrrError));
        } else if (lrrError instanceof LRRError.ComponentError) {
            handleInweboForbiddenError(context);
        }
    }

    /**
     * Only 401 has an effect, posting UserTokenInvalidEvent. Other sub-codes are logged and
     * otherwise left to the message tables.
     */
    public static void handleServerError(int subcode) {
        Logger.get().d(RemoteServiceManager.class, "MYM", "handleServerError", "subcode = " + subcode);
        if (subcode == 401) {
            EventBus.getDefault().post(new UserTokenInvalidEvent());
        }
    }
}
