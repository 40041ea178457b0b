/*
 * Single client entry point over two connectors: RCZManager sends remote commands over an MQTT
 * broker connection and reports results, OTP requests and notifications, while BDFacade fetches
 * vehicle information and keeps a saved snapshot. Commands share one gate, isRemoteInProcess,
 * along with startCommandDate and lastCorrelationId, and several first compare a fresh fetch with
 * lastVehicleInformation to detect changes made elsewhere. Each command installs its own
 * RCZCommandCallback, goes through connectToMQTTBroker and then sends. Door, charging,
 * preconditioning and wake-up outcomes are confirmed by pollingBigDataRefresh, which stores
 * polling state in fields and posts pollingRunnable on a HandlerThread until a type check passes
 * or the deadline passes.
 */
package com.obreno.mmx.longrangeremote;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.bigdataconnector.BDCallback;
import com.obreno.mmx.bigdataconnector.BDFacade;
import com.obreno.mmx.bigdataconnector.api.enums.BDChargingState;
import com.obreno.mmx.bigdataconnector.api.enums.BDDays;
import com.obreno.mmx.bigdataconnector.api.enums.BDPrecondState;
import com.obreno.mmx.bigdataconnector.api.models.BDChargingInformation;
import com.obreno.mmx.bigdataconnector.api.models.BDPrecondInformation;
import com.obreno.mmx.bigdataconnector.api.models.BDPrecondScheduling;
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation;
import com.obreno.mmx.bigdataconnector.models.BDCError;
import com.obreno.mmx.bigdataconnector.utils.Utils;
import com.obreno.mmx.bigdataconnector.utils.VINHelper;
import com.obreno.mmx.longrangeremote.callbacks.LRRCommandVehicleCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRGetLEVDoorsCallBack;
import com.obreno.mmx.longrangeremote.callbacks.LRRGetLEVHornCallBack;
import com.obreno.mmx.longrangeremote.callbacks.LRRGetLEVWarningCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRGetVehicleInformationCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRLogoutCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRProcessCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRResultWithInfoRczCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRScheduleChargingCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRSchedulePrecondCallback;
import com.obreno.mmx.longrangeremote.enums.Environment;
import com.obreno.mmx.longrangeremote.enums.LRRChargingState;
import com.obreno.mmx.longrangeremote.enums.LRRDays;
import com.obreno.mmx.longrangeremote.enums.LRRNotification;
import com.obreno.mmx.longrangeremote.enums.LRRPrecondState;
import com.obreno.mmx.longrangeremote.enums.LRRPreconditioningFailureCause;
import com.obreno.mmx.longrangeremote.enums.PollingType;
import com.obreno.mmx.longrangeremote.enums.RemoteType;
import com.obreno.mmx.longrangeremote.model.DoorsAction;
import com.obreno.mmx.longrangeremote.model.LRRChargingInformation;
import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation;
import com.obreno.mmx.longrangeremote.model.LRRPrecondScheduling;
import com.obreno.mmx.longrangeremote.model.LRRTime;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.util.EnumExtensionsKt;
import com.obreno.mmx.longrangeremote.util.EnvironmentExtensionsKt;
import com.obreno.mmx.longrangeremote.util.ErrorExtensionsKt;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.util.VehicleInformationExtensionsKt;
import com.obreno.mmx.longrangeremote.utils.CorrelationId;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.bo.charging.ChargingResponseError;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningAction;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningProgram;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningPrograms;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningRequestData;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningState;
import com.obreno.mmx.rczconnector.bo.vehiculestate.RCZVehiculeInfo;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZNotificationCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZProcessCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZconnectCallback;
import com.obreno.mmx.rczconnector.enums.MQTTEnv;
import com.obreno.mmx.rczconnector.enums.RczNotification;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The class that will be accessed by the client in order to get information and send commands to a vehicle.
 */
public class LongRangeRemote implements LRRIBigData {
    // Constant values
    private static final String SUCCESS_REASON = "OK";

    // Singleton
    private static LongRangeRemote INSTANCE;

    // Polling
    private HandlerThread thread;
    /**
     * Handler bound to the looper of thread. pollingRunnable is posted to it with zero delay when
     * polling starts and with pollingDelay seconds for each retry, so every polling round is
     * queued on that one background thread rather than on the caller's thread.
     */
    private Handler pollingHandler;
    /**
     * Seconds between polling rounds. runPolling converts it with pollingDelay * 1000 at each
     * repost, so the default 4 waits 4000 ms before the next fetch. configurePolling stores any
     * int without a range check, and logout puts back 4.
     */
    private int pollingDelay = 4;
    /**
     * Polling duration in seconds, added to the current time in Calendar field 13 when polling
     * starts. With the default 60, a polling that starts at 12:00:00 stops retrying once a round
     * answers after 12:01:00. logout puts back 60.
     */
    private int pollingTimeout = 60;
    /**
     * Baseline date captured from lastVehicleInformation when polling starts: the precond update
     * date, the energy update date or the overall last update, depending on the type. The precond
     * and wake-up checks accept only fetched data updated strictly after it. For LOCK and UNLOCK
     * it stays null and runPolling does not read it.
     */
    private Date pollingDateRCZReceivedCode0;
    /**
     * Absolute polling deadline. runPolling compares the time taken in each fetch callback with it
     * and reposts only while that time is before it, so a round that answers after the deadline
     * ends the polling with a timeout.
     */
    private Calendar runPollingTimeout;
    /**
     * Selects the success check in runPolling, the resource id used in its logs and, for
     * CHARGE_NEXT_DEFERRED only, whether the timeout error can be refined. Each polling start sets
     * it.
     */
    private PollingType pollingType;
    /**
     * Receives the final onResult or onFailure from runPolling. Each polling start overwrites it,
     * so only the most recently started polling's callback is reachable from the handler thread.
     */
    private LRRResultWithInfoRczCallback pollingCallback;
    /**
     * Wall-clock start of the current command in milliseconds. Logged durations are now minus this
     * value. The doSchedule methods reset it just before the RCZ request, so their request logs
     * exclude the fetch that preceded them, while the early refusal logs measure from the first
     * assignment.
     */
    private Long startCommandDate;
    /**
     * Wall-clock start of the current polling, set by both pollingBigDataRefresh overloads. It is
     * null until the first polling, which is why the notification handlers log 0 when it is null;
     * runPolling unboxes it directly because it only runs after a polling start has set it.
     */
    private Long startPollingDate;
    /**
     * Read only for CHARGE_NEXT_DEFERRED. Together with pollingStartNow it switches runPolling
     * from the single deferred-date check to the combined charge-state and deferred-date check. It
     * is reset to false when polling finishes, on a charge interruption and on logout.
     */
    private boolean pollingCheckStartCharge;
    /**
     * Tells isChargeStartedOrStopped whether a start (true) or a stop (false) is awaited.
     * setImmediateChargingCallbackWithPolling and the four-argument pollingBigDataRefresh copy
     * startNow into it; it is reset at the same points as pollingCheckStartCharge.
     */
    private boolean pollingStartNow;
    /**
     * Stop request raised by the charge and precond interruption handlers. It is read only when
     * pollingRunnable next runs, so a fetch already in flight still reaches runPolling's callback;
     * each polling start clears it again.
     */
    private boolean flagStopPolling = false;
    /**
     * The started flag RCZ passed to onResult, kept so runPolling can return it unchanged to
     * pollingCallback together with the confirmed vehicle information.
     */
    private boolean pollingStarted;
    /**
     * One shared instance, so the removeCallbacks call in stopPolling matches every pending post
     * of it. Each run either stops on flagStopPolling or starts exactly one runPolling fetch.
     */
    private final Runnable pollingRunnable = new Runnable() {
        @Override
        public void run() {
            LRRLoggerExtensionsKt.debug(this, "running", "polling");
            // Checked before fetching, so an interruption stops the loop at the next scheduled
            // round; the queued posts are removed and nothing is sent to pollingCallback from
            // here, because the interruption handler has already told the client.
            if (flagStopPolling) {
                stopPolling();
                return;
            }

            // Issues one fetch only; whether to retry, succeed or time out is decided in its
            // callback, which reposts this runnable when another round is needed.
            runPolling();
        }
    };

    // States
    private LRRVehicleInformation lastVehicleInformation;
    /**
     * Correlation id of the latest RCZ request, stored by each command's onSuccess after the
     * client returns, by the wake-up failure handler, or generated when the wake-up connection
     * fails. Logs sent later from polling and notification handlers read it, so they refer to
     * whichever request set it last.
     */
    private String lastCorrelationId;
    /**
     * True while a wake-up refresh runs; doWakeUpRemote refuses a second one with
     * GetOrRefreshPending. It is cleared on the wake-up result, failure or OTP error, on connector
     * errors and connection loss, and on logout.
     */
    private boolean isGetOrRefreshPending;
    /**
     * Gate allowing one remote command at a time. Each public command checks it first and fails
     * with CommandOngoing when it is set. It is cleared on terminal paths and while an OTP is
     * awaited, then set again when the OTP is supplied, so another command can start while the
     * user is being asked for an OTP.
     */
    private boolean isRemoteInProcess;

    // Synchronize
    private final Object refreshSynchronized = new Object();

    /**
     * Only getInstance calls this. The polling handler thread is set up here and again after logout.
     */
    private LongRangeRemote() {
        LRRLoggerExtensionsKt.info(this, "LongRangeRemote()", "");
        // Creates and starts the background thread at construction, before any command can reach
        // pollingBigDataRefresh, which posts to pollingHandler without a null check.
        initializeHandlerThread();
    }

    /**
     * Get the unique instance of LongRangeRemote (Singleton)
     *
     * @return the instance of LongRangeRemote
     */
    public static LongRangeRemote getInstance() {
        // Created on the first call and reused afterwards. logout resets state but keeps this
        // instance, so later calls return the same object with its fields reset.
        if (INSTANCE == null) {
            INSTANCE = new LongRangeRemote();
        }
        return INSTANCE;
    }

    /**
     * Configure SDK with VIN (Vehicle information)
     *
     * @param vin      is a String representing the car vin
     * @param callback callback with result
     */
    public void configureVin(String vin, final LRRConnectCallback callback) {
        LRRLoggerExtensionsKt.verbose(this, "configureVin", "vin: " + vin);

        // RCZ must be configured before using it
        if (!RCZManager.getInstance().isConfigured()) {
            // Returns without calling the callback, so a caller that skipped configure receives no
            // result at all, only this log entry.
            LRRLoggerExtensionsKt.warning(this, "configureVin", "RczManager is null, please call method configure(Context context) before");
            return;
        }

        // Leading and trailing whitespace is removed first, so "  ABC  " is validated as "ABC". A
        // null vin throws NullPointerException here, before any callback is used.
        String vinValidated = vin.trim();

        // A VIN made only of whitespace is empty after trim and is reported as MissingParams, kept
        // apart from InvalidParams, which is used for a non-empty value that VINHelper rejects.
        if (vinValidated.isEmpty() || vinValidated.trim().equals("")) {
            callback.onError(new LRRError.MissingParams("VIN"));
            return;
        }

        // Check if vin is valid
        if (!VINHelper.Companion.isValidVin(vinValidated)) {
            callback.onError(new LRRError.InvalidParams("VIN"));
            return;
        }

        // Configure RCZ and big data
        RCZManager.getInstance().configureVin(vinValidated);
        BDFacade.getInstance().configureWithVIN(vinValidated);

        // A saved snapshot is reused as lastVehicleInformation only when its VIN equals the
        // trimmed one; otherwise it is removed, so data of a previous vehicle is not kept as the
        // baseline for the concurrency checks and polling of this one.
        BDVehicleInformation bdVehicleInformation = BDFacade.getInstance().getSavedVehicleInformation();
        if (bdVehicleInformation == null) {
            //clear the old vehicle information
            BDFacade.getInstance().removeSavedVehicleInformation();
        } else {
            if (bdVehicleInformation.getVin().equals(vinValidated)) {
                // Built from the saved entry, so the first command after start-up can compare a
                // fresh fetch against data saved earlier without having called getLEVInformation
                // first.
                lastVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
            } else {
                //clear the old vehicle information
                BDFacade.getInstance().removeSavedVehicleInformation();
            }
        }

        // Checked only after configuration, so a null callback still configures both connectors
        // and the snapshot, but no broker connection is opened.
        if (callback == null) {
            LRRLoggerExtensionsKt.warning(this, "configureVin", "callback is null, please call this method with a callback");
            return;
        }
        // When RCZManager already holds a notification subscription, the VIN change reports
        // success at once and no connection is requested.
        boolean isSubscribedToAnyNotification = RCZManager.getInstance().isSubscribedToAnyNotification();
        // Already subscribed: no new broker connection is needed
        if (isSubscribedToAnyNotification) {
            Logger.get().v(this.getClass(), "LongRangeRemote", "configureVin", "isSubscribedToAnyNotification= false");
            // Not wrapped in a try block, so an exception from the client's onSuccess propagates
            // to the caller of configureVin.
            callback.onSuccess();
            return;
        }
        // Otherwise a broker connection is opened. Each outcome is forwarded to the caller inside
        // a try block, so an exception thrown by client code is logged and does not break the loop
        // in connectToMQTTBroker that notifies the other waiting callers.
        connectToMQTTBroker(new LRRConnectCallback() {
            @Override
            public void onSuccess() {
                LRRLoggerExtensionsKt.debug(this, "configureVin::connectToMQTTBroker::success", "");

                try {
                    callback.onSuccess();
                } catch (Exception e) {
                    LRRLoggerExtensionsKt.error(this, "configureVin::connectToMQTTBroker::success", "Failed to dispatch success", e);
                }
            }

            @Override
            public void onError(LRRError error) {
                LRRLoggerExtensionsKt.warning(this, "configureVin::connectToMQTTBroker::onError", error);

                try {
                    callback.onError(error);
                } catch (Exception e) {
                    LRRLoggerExtensionsKt.error(this, "configureVin::connectToMQTTBroker::onError", "Failed to dispatch onError", e);
                }
            }

            @Override
            public void onNeedOTP(final LRRNeedOTPCallback lrrNeedOTPCallback) {
                LRRLoggerExtensionsKt.debug(this, "configureVin::connectToMQTTBroker::onNeedOTP", "");

                try {
                    // The prompt is relayed through a wrapper: an OTP goes back to the
                    // connection's own OTP callback, while an OTP error is reported to the caller
                    // as onError.
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String otpCode) {
                            LRRLoggerExtensionsKt.debug(this, "configureVin::connectToMQTTBroker::onNeedOTP::onOtpSuccess", "");
                            lrrNeedOTPCallback.onOtpSuccess(otpCode);
                        }

                        @Override
                        public void onOtpError(LRRError error) {
                            LRRLoggerExtensionsKt.debug(this, "configureVin::connectToMQTTBroker::onNeedOTP::onOtpError", "");

                            try {
                                // The caller hears of an OTP error through onError only; the
                                // connection's own OTP callback is not told.
                                callback.onError(error);
                            } catch (Exception e) {
                                LRRLoggerExtensionsKt.error(this, "configureVin::connectToMQTTBroker::onNeedOTP::onOtpError", "Failed to dispatch onError", e);
                            }
                        }
                    });
                } catch (Exception e) {
                    LRRLoggerExtensionsKt.error(this, "configureVin::connectToMQTTBroker::onNeedOTP", "Exception thrown onNeedOTP", e);
                }
            }
        });
    }

    /**
     * Initialize the SDK.
     *
     * @param context     is the application context
     * @param environment PROD for the production environment, otherwise PREPROD is used
     */
    public void configure(Context context, Environment environment) {
        LRRLoggerExtensionsKt.verbose(this, "configure", "environment: " + environment);

        // Only the application context is handed to the connectors, whatever context the caller
        // passed, so they cannot keep an activity alive through this argument.
        RCZManager.getInstance().configure(context.getApplicationContext());
        // PROD maps to the PROD broker and every other Environment value maps to PREPROD. BDFacade
        // receives its environment through toBDEnvironment instead.
        RCZManager.getInstance().configureEnvironment(environment == Environment.PROD ? MQTTEnv.PROD : MQTTEnv.PREPROD);
        BDFacade.getInstance().configure(context.getApplicationContext(), EnvironmentExtensionsKt.toBDEnvironment(environment));
    }


    /**
     * Sets the polling delay and timeout values used when polling during an ongoing remote action on the vehicle.
     * @param delay the polling interval value
     * @param timeout the polling duration value
     */
    public void configurePolling(int delay, int timeout) {
        LRRLoggerExtensionsKt.verbose(this, "configurePolling", "delay: " + delay + ", timeout: " + timeout);
        // Stored without a range check. The deadline is computed when polling starts, and the
        // delay is read at each repost, so a change during a polling alters the spacing of its
        // remaining rounds but not its deadline.
        this.pollingDelay = delay;
        this.pollingTimeout = timeout;
    }

    /**
     * Returns the version of the library
     * @return the version number of the library
     */
    public String getVersion() {
        return "2.2.53";
    }

    /**
     * Seconds between polling rounds, as set by configurePolling or restored by logout.
     */
    public int getPollingDelay() {
        LRRLoggerExtensionsKt.verbose(this, "getPollingDelay", "");
        int i = this.pollingDelay;
        return i;
    }

    /**
     * Polling duration in seconds, as set by configurePolling or restored by logout.
     */
    public int getPollingTimeout() {
        LRRLoggerExtensionsKt.verbose(this, "getPollingTimeout", "");
        int i = this.pollingTimeout;
        return i;
    }

    @Deprecated
    public void refreshLEVInformation(final LRRGetVehicleInformationCallback callback) {
        // Delegates with forceWakeupRefresh false, so a wake-up happens only when checkForRefresh
        // asks for one after a fetch that did not fail with a network problem.
        refreshLEVInformation(false, callback);
    }

    private void initializeHandlerThread() {
        // The existing thread is kept only when it exists, is alive and is not interrupted; in
        // every other case a new thread and a new handler replace the old ones.
        HandlerThread handlerThread = this.thread;
        if (handlerThread == null) {
        } else if (!handlerThread.isAlive()) {
        } else if (!this.thread.isInterrupted()) {
            return;
        } else {
        }
        // Named thread whose looper serves pollingHandler, so polling rounds and their reposts run
        // off the caller's thread.
        HandlerThread newThread = new HandlerThread("LongRangeRemote");
        this.thread = newThread;
        newThread.start();
        // getLooper waits until the started thread has prepared its looper, so the Handler can be
        // built right after start.
        this.pollingHandler = new Handler(this.thread.getLooper());
    }

    public void configureChargingThreshold(int chargingThreshold) {
        LRRLoggerExtensionsKt.verbose(this, "configureChargingThreshold", "threshold: " + chargingThreshold);
        // Passed straight to RCZManager; this class neither reads nor checks the threshold.
        RCZManager.getInstance().configureChargingThreshold(chargingThreshold);
    }

    public void unsubscribeToLRRNotifications(byte rczNotification) {
        LRRLoggerExtensionsKt.verbose(this, "unsubscribeToLRRNotifications", "rczNotification: " + rczNotification);
        // The byte is handed to RCZManager unchanged; the checks that follow only decide whether a
        // debug entry is written.
        RCZManager.getInstance().unsubscribeToRczNotifications(rczNotification);
        if (RCZManager.getInstance().isSubscribedToAnyNotification()) {
        } else if (this.isRemoteInProcess) {
        } else {
            LRRLoggerExtensionsKt.debug(this, "unsubscribeToLRRNotifications", "start disconnecting");
        }
    }


	public void setProcessCallback(final LRRProcessCallback callback) {
		LRRLoggerExtensionsKt.verbose(this, "setProcessCallback", "");
		// Replaces RCZManager's single process callback with a relay to the client; each relay is
		// wrapped so a client exception is logged instead of reaching the connector.
		RCZManager.getInstance().setRczProcessCallback(new RCZProcessCallback() {
            @Override
            public void didReceiveRequestProcessState(String correlationID, int stateCode, String description) {
                LRRLoggerExtensionsKt.debug(this, "setProcessCallback:didReceiveRequestProcessState", "correlationID: " + correlationID + ", stateCode: " + stateCode + ", description: " + description);
                try {
                    callback.didReceiveRequestProcessState(correlationID, stateCode, description);
                } catch (Exception e) {
                    LRRLoggerExtensionsKt.error(this, "setProcessCallback::didReceiveRequestProcessState", "Exception thrown onError", e);
                }
            }

            @Override
            public void didReceiveRCZNotification(RczNotification notification) {
                LRRLoggerExtensionsKt.debug(this, "setProcessCallback:didReceiveRCZNofitication", "notification: " + notification);
                try {
                    // The connector's notification is converted to the LRR enum before the client
                    // sees it.
                    callback.didReceiveLRRNofitication(EnumExtensionsKt.toLRRNotification(notification));
                } catch (Exception e) {
                    LRRLoggerExtensionsKt.error(this, "setProcessCallback::didReceiveRequestProcessState", "Exception thrown didReceiveRCZNofitication", e);
                }
            }

            @Override
            public void didReceiveError(RCZError error) {
                LRRLoggerExtensionsKt.debug(this, "setProcessCallback:didReceiveConnectionLost", "error: " + error);
                // A connector error ends any running command and wake-up refresh: both gates
                // reopen before the client is told, since otherwise later commands could keep
                // failing with CommandOngoing.
                isRemoteInProcess = false;
                isGetOrRefreshPending = false;
                try {
                    callback.didReceiveConnectionLost(ErrorExtensionsKt.toLRRError(error));
                } catch (Exception e) {
                    LRRLoggerExtensionsKt.error(this, "setProcessCallback::didReceiveConnectionLost", "Exception thrown didReceiveConnectionLost", e);
                }
            }

            @Override
            public void didReceiveConnectionLost() {
                // A lost connection carries no connector error, so NetworkProblem is reported,
                // after the same two gates reopen.
                final LRRError error = LRRError.NetworkProblem.INSTANCE;
                LRRLoggerExtensionsKt.debug(this, "setProcessCallback:didReceiveConnectionLost", "error: " + error);
                isRemoteInProcess = false;
                isGetOrRefreshPending = false;
                try {
                    callback.didReceiveConnectionLost(error);
                } catch (Exception e) {
                    LRRLoggerExtensionsKt.error(this, "setProcessCallback::didReceiveConnectionLost", "Exception thrown didReceiveConnectionLost", e);
                }
            }

            @Override
            public void onNeedOTP(final RCZNeedOTPCallback rczNeedOTPCallback) {
                LRRLoggerExtensionsKt.debug(this, "setProcessCallback:onNeedOTP", "");
                // While the client is asked for an OTP the command gate is open; onOtpSuccess
                // closes it again just before the OTP goes back to the connector.
                isRemoteInProcess = false;
                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String otp) {
                            LRRLoggerExtensionsKt.debug(this, "setProcessCallback::onNeedOTP::onOtpSuccess", "");
                            isRemoteInProcess = true;
                            rczNeedOTPCallback.onOtpSuccess(otp);
                        }

                        @Override
                        public void onOtpError(LRRError error) {
                            LRRLoggerExtensionsKt.debug(this, "setProcessCallback::onNeedOTP::onOtpError", "error: " + error);
                            isRemoteInProcess = false;
                            // Only a ComponentError wraps a root error that can be handed back to
                            // the connector; any other error is replaced by a new
                            // AMError.UnknownError.
                            if (error instanceof LRRError.ComponentError) {
                                rczNeedOTPCallback.onOtpError((((LRRError.ComponentError) error).getRoot()));
                            } else {
                                rczNeedOTPCallback.onOtpError(new AMError.UnknownError(""));
                            }
                        }
                    });
                } catch (Exception e) {
                    LRRLoggerExtensionsKt.error(this, "setProcessCallback::onNeedOTP", "Exception thrown onNeedOTP", e);
                }
            }
        });
	}

    public void sendDoorsCommand(final DoorsAction action, final LRRGetLEVDoorsCallBack callback) {
        LRRLoggerExtensionsKt.verbose(this, "sendDoorsCommand", "action: " + action);
        // A null callback or action logs and returns before the gate is touched, so no later
        // command is blocked; the caller gets no callback.
        if (callback == null) {
            LRRLoggerExtensionsKt.warning(this, "sendDoorsCommand", "callback is null, process cancelled");
            return;
        }
        if (action == null) {
            LRRLoggerExtensionsKt.warning(this, "sendDoorsCommand", "action is null, process cancelled");
            return;
        }

		if (isRemoteInProcess) {
			final LRRError error = LRRError.CommandOngoing.INSTANCE;
            LRRLoggerExtensionsKt.warning(this, "sendDoorsCommand", error);
            // Refused before any fetch or request; the running command's start time and
            // correlation id stay as they are.
            callback.onFailure(error);
			return;
		}

		// Start time used by the refusal log below; the three-argument overload does not reset it
		// before sending.
		startCommandDate = System.currentTimeMillis();

		// Closed before the fetch so another command cannot start while it runs; the
		// three-argument overload neither checks nor sets this flag itself.
		isRemoteInProcess = true;
		// The fresh door state is compared with lastVehicleInformation; a difference means the
		// doors changed since the client last read them, and the command is refused with
		// NeedToUpdateDoorStateError instead of being sent.
		BDFacade.getInstance().getLEVInformation(new BDCallback<BDVehicleInformation>() {
			@Override
			public void onSuccess(BDVehicleInformation bdVehicleInformation) {
				// Without known door states on both sides, or when the check passes, the command goes on
				if (lastVehicleInformation == null ||
						lastVehicleInformation.getDoorState() == null ||
						bdVehicleInformation == null ||
						bdVehicleInformation.getVehicleDoorsState() == null ||
						isDoorsEquals(bdVehicleInformation)) {
					// The fetched data become the new baseline before the command is sent.
					lastVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
					// Continues without a vehicle callback, so onVehicleReceiveCommand is not
					// called for this entry point.
					LongRangeRemote.this.sendDoorsCommand(action, callback, null);
					return;
				}

				// The gate reopens before the client hears of the refusal.
				isRemoteInProcess = false;

				try {
					final LRRError error = LRRError.NeedToUpdateDoorStateError.INSTANCE;
					// The client is told before the log is sent; both run inside the try, so a
					// throwing client also skips the log.
					callback.onFailure(error);
					final long elapsedTime = System.currentTimeMillis() - startCommandDate;

					// No RCZ request exists yet, so the refusal is logged under a newly generated
					// correlation id with result false and the doors resource.
					RCZManager.getInstance().sendLogsForRequestWithCorrelationId(CorrelationId.INSTANCE.generateCorrelationId(), false, error.toString(), elapsedTime, startCommandDate, com.obreno.mmx.longrangeremote.R.string.resource_doors, 0L);
				} catch (Exception e) {
					Logger.get().e(getClass(), "LongRangeRemote", "getLEVInformation::onSuccess", e.toString());
				}
			}

			@Override
			public void onFailure(BDCError error) {
				// A failed fetch skips the comparison and sends the command anyway, keeping the
				// previous baseline.
				LongRangeRemote.this.sendDoorsCommand(action, callback, null);
			}

			@Override
			public void onCachedData(BDVehicleInformation objects) {
			}
		});
	}




    /**
     * Send the warning command to the vehicle.
     *
     * @param callback The callback
     */
    public void sendWarningCommand(final LRRGetLEVWarningCallback callback) {
        LRRLoggerExtensionsKt.verbose(this, "sendWarningCommand", "");

        if (callback == null) {
            Logger.get().w(getClass(), "LongRangeRemote", "sendWarningCommand", "callback is null, process cancelled");
            return;
        }

        if (isRemoteInProcess) {
            final LRRError.CommandOngoing error = LRRError.CommandOngoing.INSTANCE;
            LRRLoggerExtensionsKt.warning(this, "sendWarningCommand", error);
            // CommandOngoing goes to the client without touching the running command's timing or
            // correlation id.
            callback.onFailure(error);
            return;
        }

        // Start time for every warning log; durations run from here to each response.
        startCommandDate = System.currentTimeMillis();
        isRemoteInProcess = true;

        // Installed before connecting, so the response to the request sent on connection success
        // finds it; it replaces whatever command callback an earlier command left in RCZManager.
        RCZManager.getInstance().setRCZCommandCallback(new RCZCommandCallback() {
            @Override
            public void onResult(boolean started) {
                // onResult ends the warning command directly, with no polling: the gate reopens,
                // the outcome is logged with the id saved in onSuccess, and the client receives
                // the started flag.
                isRemoteInProcess = false;
                try {
                    Logger.get().d(getClass(), "LongRangeRemote", "setRCZCommandCallback::onSuccess", "started= " + started);
                    final long l = System.currentTimeMillis() - startCommandDate;
                    // The log's result field carries the started flag, so a false result is still
                    // logged with the reason "OK".
                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId(lastCorrelationId, started, "OK", l, startCommandDate, R.string.resource_lights, 0L);
                    callback.onResult(started);
                } catch (Exception e) {
                    Logger.get().e(getClass(), "LongRangeRemote", "setRCZCommandCallback::onResult", e.toString());
                }
            }

            @Override
            public void onSuccess(String correlationID) {
                try {
                    Logger.get().d(getClass(), "LongRangeRemote", "setRCZCommandCallback::onSuccess", "correlationID= " + correlationID);
                    callback.onSuccess(correlationID);
                    // Saved only after the client returns, so a throwing client leaves the
                    // previous id in place for the onResult log.
                    lastCorrelationId = correlationID;
                } catch (Exception e) {
                    Logger.get().e(getClass(), "LongRangeRemote", "setRCZCommandCallback::onSuccess", e.toString());
                }
            }

            @Override
            public void onFailure(String correlationID, RCZError error) {
                isRemoteInProcess = false;
                try {
                    LRRError errorToSend = ErrorExtensionsKt.toLRRError(error);
                    String errorKey = errorToSend.toString();
                    // Two server statuses get light-specific errors, and their log key replaces
                    // the status with a local index: status 2359 with body b logs "2: b" and
                    // reports LightTimeError. Any other status keeps the converted error and its
                    // toString as key.
                    if (error instanceof RCZError.ServerError) {
                        switch (((RCZError.ServerError) error).getStatus()) {
                            case 2329:
                                errorKey = "0: " + ((RCZError.ServerError) error).getBody();
                                errorToSend = LRRError.LightSevNotStopError.INSTANCE;
                                break;
                            case 2359:
                                errorKey = "2: " + ((RCZError.ServerError) error).getBody();
                                errorToSend = LRRError.LightTimeError.INSTANCE;
                                break;
                            default:
                                break;
                        }
                    }
                    Logger.get().w(getClass(), "LongRangeRemote", "setRCZCommandCallback::onFailure", errorToSend.toString());
                    final long l = System.currentTimeMillis() - startCommandDate;
                    // The failure log uses the correlation id RCZ passed with the failure, not
                    // lastCorrelationId.
                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId(correlationID, false, errorKey, l, startCommandDate, R.string.resource_lights, 0L);
                    callback.onFailure(errorToSend);
                } catch (Exception e) {
                    Logger.get().e(getClass(), "LongRangeRemote", "setRCZCommandCallback::onFailure", e.toString());
                }
            }

            @Override
            public void onNeedOTP(final RCZNeedOTPCallback rczNeedOTPCallback) {
                // The gate opens while the OTP is asked; the wrapper closes it again on success.
                isRemoteInProcess = false;
                try {
                    // Here the OTP is used to resend the warning request through RCZManager,
                    // rather than being handed back to a connector callback.
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String otp) {
                            Logger.get().d(getClass(), "LongRangeRemote", "setRCZCommandCallback::onOtpSuccess", "OTP received");
                            isRemoteInProcess = true;
                            RCZManager.getInstance().sendWarningCommand(otp);
                        }

                        @Override
                        public void onOtpError(LRRError error) {
                            isRemoteInProcess = false;
                            try {
                                Logger.get().w(getClass(), "LongRangeRemote", "setRCZCommandCallback::onOtpError", error.toString());
                                callback.onFailure(error);
                            } catch (Exception e) {
                                Logger.get().e(getClass(), "LongRangeRemote", "setRCZCommandCallback::onOtpError", e.toString());
                            }
                        }
                    });
                } catch (Exception e) {
                    Logger.get().e(getClass(), "LongRangeRemote", "setRCZCommandCallback::onNeedOTP", e.toString());
                }
            }
        });

        // Opens or reuses the broker connection; the request is sent only after success, and a
        // connection error ends the command with the gate reopened.
        connectToMQTTBroker(new LRRConnectCallback() {

            @Override
            public void onSuccess() {
                Logger.get().d(getClass(), "LongRangeRemote", "connectToMQTTBroker::onSuccess", "MQTT connected");
                // Sent without an OTP; if RCZ asks for one, the command callback's onNeedOTP
                // resends the request with it.
                RCZManager.getInstance().sendWarningCommand();
            }

            @Override
            public void onError(LRRError error) {
                Logger.get().w(getClass(), "LongRangeRemote", "sendWarningCommand.onError", error.toString());
                isRemoteInProcess = false;
                try {
                    callback.onFailure(error);
                } catch (Exception e) {
                    Logger.get().e(getClass(), "LongRangeRemote", "connectToMQTTBroker::onError", e.toString());
                }
            }

            @Override
            public void onNeedOTP(final LRRNeedOTPCallback lrrNeedOTPCallback) {
                // This connection-level OTP is handed back to the connection's own callback,
                // unlike the command-level OTP above, which resends the request.
                isRemoteInProcess = false;
                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String otp) {
                            Logger.get().d(getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpSuccess", "OTP received");
                            isRemoteInProcess = true;
                            lrrNeedOTPCallback.onOtpSuccess(otp);
                        }

                        @Override
                        public void onOtpError(LRRError error) {
                            isRemoteInProcess = false;
                            try {
                                Logger.get().w(getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpError", error.toString());
                                callback.onFailure(error);
                            } catch (Exception e) {
                                Logger.get().e(getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpError", e.toString());
                            }
                        }
                    });
                } catch (Exception e) {
                    Logger.get().e(getClass(), "LongRangeRemote", "connectToMQTTBroker:onNeedOTP", e.toString());
                }
            }
        });
    }

    /**
     * Send a command to the car to start or stop the LEV charging.
     * This function will do a getLEVInformation first to check current lev charging before starting the lev command.
     *
     * @param nextDeferredChargingDate The next Deferred Charging Date to send to the car.
     * @param startNow                 true if you want to start now, false otherwise.
     * @param checkStartCharge         the check start charge flag.
     * @param callback                 the callback result.
     */
    public void scheduleDeferredChargeTime(final String nextDeferredChargingDate, final boolean startNow, final boolean checkStartCharge,
            final LRRScheduleChargingCallback callback) {
        // Delegates with a null vehicle callback, so onVehicleReceiveCommand is skipped.
        scheduleDeferredChargeTime(nextDeferredChargingDate, startNow, checkStartCharge, callback, null);
    }

    /**
     * Send a command to the car to start or stop the LEV charging.
     * This function will do a getLEVInformation first to check current lev charging before starting the lev command.
     *
     * @param nextDeferredChargingDate The next Deferred Charging Date to send to the car.
     * @param startNow                 true if you want to start now, false otherwise.
     * @param checkStartCharge         the check start charge flag.
     * @param callback                 the callback result.
     * @param vehicleCallback          the vehicle command callback, may be null.
     */
    public void scheduleDeferredChargeTime(final String nextDeferredChargingDate, final boolean startNow, final boolean checkStartCharge,
            final LRRScheduleChargingCallback callback, final LRRCommandVehicleCallback vehicleCallback) {
        LRRLoggerExtensionsKt.verbose(this, "scheduleDeferredChargeTime", "startNow: " + startNow + ", nextDeferredChargingDate: " + nextDeferredChargingDate + ", checkStartCharge: "
                + checkStartCharge);

        if (callback == null) {
            Logger.get().w(getClass(), "LongRangeRemote", "scheduleDeferredChargeTime", "callback is null, process cancelled");
            return;
        }

        if (isRemoteInProcess) {
            final LRRError.CommandOngoing error = LRRError.CommandOngoing.INSTANCE;
            LRRLoggerExtensionsKt.warning(this, "scheduleDeferredChargeTime", error);
            callback.onFailure(error);
            return;
        }

        // Start time for the refusal log; doScheduleDeferredCharging resets it before the request.
        startCommandDate = System.currentTimeMillis();
        isRemoteInProcess = true;

        // Fetch the current LEV information and compare its charging state before sending the command
        BDFacade.getInstance().getLEVInformation(new BDCallback<BDVehicleInformation>() {
            @Override
            public void onSuccess(final BDVehicleInformation bdVehicleInformation) {
                // When either side lacks energy data there is nothing to compare, so the command
                // proceeds with the fetched data as the new baseline.
                if ((lastVehicleInformation == null) || (lastVehicleInformation.getElectricEnergyInformation() == null) || (bdVehicleInformation == null)
                        || (bdVehicleInformation.getElectricEnergyInformation() == null)) {
                    lastVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                    doScheduleDeferredCharging(startNow, checkStartCharge, nextDeferredChargingDate, callback, vehicleCallback);
                } else {
                    // Either charging snapshot may be null; isChargingEquals treats two nulls as
                    // equal and a single null as a change.
                    final LRRChargingInformation chargingInformation = lastVehicleInformation.getElectricEnergyInformation().getChargingInfo();
                    final BDChargingInformation newChargingInformation = bdVehicleInformation.getElectricEnergyInformation().getChargingInfo();
                    // A mismatch in next deferred date or charging state means the charge was
                    // changed elsewhere since the client last read it, so the command is refused
                    // with ChargingResponse.
                    if (!isChargingEquals(chargingInformation, newChargingInformation)) {
                        isRemoteInProcess = false;
                        try {
                            final LRRError error = LRRError.ChargingResponse.INSTANCE;
                            callback.onFailure(error);
                            final long l = System.currentTimeMillis() - startCommandDate;
                            // Logged under a newly generated correlation id, since no RCZ request
                            // was made.
                            RCZManager.getInstance()
                                    .sendLogsForRequestWithCorrelationId(CorrelationId.INSTANCE.generateCorrelationId(), false, error.toString(), l, startCommandDate,
                                            R.string.resource_charging, 0L);
                        } catch (Exception e) {
                            Logger.get().e(getClass(), "LongRangeRemote", "getLEVInformation::onSuccess", e.toString());
                        }
                        return;
                    }
                    // Matching data still replace the baseline, so the deferred-date check during
                    // polling compares against this fetch.
                    lastVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                    doScheduleDeferredCharging(startNow, checkStartCharge, nextDeferredChargingDate, callback, vehicleCallback);
                }
            }

            @Override
            public void onFailure(final BDCError error) {
                // A failed fetch skips the comparison and keeps the previous baseline. If that
                // baseline has no energy data, the four-argument pollingBigDataRefresh later fails
                // the command with ChargingResponse.
                doScheduleDeferredCharging(startNow, checkStartCharge, nextDeferredChargingDate, callback, vehicleCallback);
            }

            @Override
            public void onCachedData(final BDVehicleInformation response) {
            }
        });
    }


    //region PUBLIC METHODS


    //region CHARGING

    /**
     * Sends a request to vehicle to start or stop charging immediately, without a vehicle command callback.
     * @param startNow : indicate if the command activates the charging or deactivates it
     * @param callback : callback for the result of the command
     */
    @SuppressWarnings("unused")
    public void scheduleImmediateCharging(final boolean startNow, final LRRScheduleChargingCallback callback) {
        // Delegates with a null vehicle callback.
        scheduleImmediateCharging(startNow, callback, null);
    }

    /**
     * Sends a request to vehicle to start or stop charging immediately.
     * The method getLEVInformation() is launched first to check that we are not concurrent with the user,
     * in case of concurrency callback.onFailure is returned.
     * @param startNow : indicate if the command activates the charging or deactivates it
     * @param callback : callback for the result of the command
     * @param vehicleCallback : callback that gives result of the command from vehicle, may be null.
     */
    public void scheduleImmediateCharging(final boolean startNow, final LRRScheduleChargingCallback callback, final LRRCommandVehicleCallback vehicleCallback) {
        LRRLoggerExtensionsKt.verbose(this, "scheduleImmediateCharging", "startNow: " + startNow);
        if (callback == null) {
            Logger.get().w(getClass(), "LongRangeRemote", "scheduleCharging", "callback is null, process cancelled");
            return;
        }
        if (isRemoteInProcess) {
            LRRError.CommandOngoing error = LRRError.CommandOngoing.INSTANCE;
            LRRLoggerExtensionsKt.warning(this, "scheduleImmediateCharging", error);
            callback.onFailure(error);
            return;
        }
        // Start time for the refusal logs below; doScheduleImmediateCharging resets it before the
        // request.
        startCommandDate = System.currentTimeMillis();
        isRemoteInProcess = true;

        BDFacade.getInstance().getLEVInformation(new BDCallback<BDVehicleInformation>() {
            @Override
            public void onSuccess(BDVehicleInformation bdVehicleInformation) {
                // Charging state changed since the last known information: concurrent with the user
                if (lastVehicleInformation != null && lastVehicleInformation.getElectricEnergyInformation() != null
                        && bdVehicleInformation != null && bdVehicleInformation.getElectricEnergyInformation() != null
                        && !isChargingEquals(lastVehicleInformation.getElectricEnergyInformation().getChargingInfo(), bdVehicleInformation.getElectricEnergyInformation().getChargingInfo())) {
                    isRemoteInProcess = false;
                    try {
                        final LRRError chargingError = LRRError.ChargingResponse.INSTANCE;
                        // The refusal is logged under a new correlation id with the time elapsed
                        // since the command started.
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(CorrelationId.INSTANCE.generateCorrelationId(), false, chargingError.toString(), System.currentTimeMillis() - startCommandDate, startCommandDate, R.string.resource_charging, 0);
                        Logger.get().w(getClass(), "LongRangeRemote", "getLEVInformation::onSuccess", chargingError.toString());
                        // The client is told after the log; an exception from the client is caught
                        // and logged.
                        callback.onFailure(chargingError);
                    } catch (Exception e) {
                        Logger.get().e(getClass(), "LongRangeRemote", "getLEVInformation::onSuccess", e.toString());
                    }
                } else {
                    // Accepted data replace the baseline before the null checks, so even
                    // incomplete data become lastVehicleInformation.
                    lastVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                    // Without charging information there is no next deferred date to keep, so the
                    // command is refused instead of sent.
                    if (bdVehicleInformation == null || bdVehicleInformation.getElectricEnergyInformation() == null || bdVehicleInformation.getElectricEnergyInformation().getChargingInfo() == null) {
                        final LRRError chargingError = LRRError.ChargingResponse.INSTANCE;
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(CorrelationId.INSTANCE.generateCorrelationId(), false, chargingError.toString(), System.currentTimeMillis() - startCommandDate, startCommandDate, R.string.resource_charging, 0);
                        Logger.get().w(getClass(), "LongRangeRemote", "getLEVInformation::onSuccess", chargingError.toString());
                        isRemoteInProcess = false;
                        // The client is told outside a try block, after the gate reopens and the
                        // refusal is logged.
                        callback.onFailure(chargingError);
                    } else {
                        // The vehicle's current next deferred date is forwarded, so the immediate
                        // request carries its hour and minute and the existing deferred time is
                        // kept.
                        doScheduleImmediateCharging(startNow, bdVehicleInformation.getElectricEnergyInformation().getChargingInfo().getNextDeferredChargingDate(), callback, vehicleCallback);
                    }
                }
            }

            @Override
            public void onCachedData(BDVehicleInformation bdVehicleInformation) {
                //Nothing to do
            }

            @Override
            public void onFailure(BDCError bdError) {
                // Falls back on the last known charging information
                if (lastVehicleInformation != null && lastVehicleInformation.getElectricEnergyInformation() != null && lastVehicleInformation.getElectricEnergyInformation().getChargingInfo() != null) {
                    // Uses the stored LRRTime's toString as the date string, where the success
                    // path passes the fetched string directly; doScheduleImmediateCharging parses
                    // either with ISO8601PeriodToDate.
                    doScheduleImmediateCharging(startNow, lastVehicleInformation.getElectricEnergyInformation().getChargingInfo().getNextDeferedChargingDate().toString(), callback, vehicleCallback);
                } else {
                    final LRRError chargingError = LRRError.ChargingResponse.INSTANCE;
                    // The log key is the fetch error's text, while the client receives
                    // ChargingResponse.
                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId(CorrelationId.INSTANCE.generateCorrelationId(), false, bdError.toString(), System.currentTimeMillis() - startCommandDate, startCommandDate, R.string.resource_charging, 0);
                    Logger.get().w(getClass(), "LongRangeRemote", "getLEVInformation::onFailure", chargingError.toString());
                    isRemoteInProcess = false;
                    callback.onFailure(chargingError);
                }

            }
        });
    }

    //endregion CHARGING


    //region PRECONDITIONNING

    /**
     * Sends a request to vehicle to start or stop preconditionning, without a vehicle command callback.
     *
     * @param startNow           : indicate if the command activates the preconditionning
     * @param precondInformation : the preconditionning information to send
     * @param callback           : callback for the result of the command
     */
    @SuppressWarnings("unused")
    public void schedulePrecond(final boolean startNow, final LRRPrecondInformation precondInformation, final LRRSchedulePrecondCallback callback) {
        // Delegates with a null vehicle callback.
        schedulePrecond(startNow, precondInformation, callback, null);
    }

    /**
     * Sends a request to vehicle to start or stop preconditionning
     *
     * @param startNow           : indicate if the command activates the preconditionning
     * @param precondInformation : the preconditionning information to send
     * @param callback           : callback for the result of the command
     * @param vehicleCallback    : callback that gives result of the command from the vehicle, may be null.
     *                           <p>
     *                           The method getLEVInformation() is launched but only to check if we are concurrent with user before sending command
     *                           else the process continue
     */
    public void schedulePrecond(final boolean startNow, final LRRPrecondInformation precondInformation, final LRRSchedulePrecondCallback callback, final LRRCommandVehicleCallback vehicleCallback) {
        LRRLoggerExtensionsKt.verbose(this, "schedulePrecond", "startNow: " + startNow + ", precondInformation: " + precondInformation);
        if (callback == null) {
            Logger.get().w(getClass(), "LongRangeRemote", "schedulePrecond", "callback is null, process cancelled");
            return;
        }
        if (isRemoteInProcess) {
            LRRError.CommandOngoing error = LRRError.CommandOngoing.INSTANCE;
            LRRLoggerExtensionsKt.warning(this, "schedulePrecond", error);
            callback.onFailure(error);
            return;
        }
        // Start time for the refusal log; doSchedulePrecond resets it before the request.
        startCommandDate = System.currentTimeMillis();
        isRemoteInProcess = true;
        BDFacade.getInstance().getLEVInformation(new BDCallback<BDVehicleInformation>() {
            @Override
            public void onSuccess(BDVehicleInformation bdVehicleInformation) {
                // Precondition state or slot changed since the last known information: concurrent with the user
                if (lastVehicleInformation != null && lastVehicleInformation.getPrecondInformation() != null
                        && bdVehicleInformation != null && bdVehicleInformation.getPrecondInformation() != null
                        && (!lastVehicleInformation.getPrecondInformation().getPreconditionState().name().equalsIgnoreCase(bdVehicleInformation.getPrecondInformation().getPreconditionState().name())
                        || !isPrecondProgrammEquals(lastVehicleInformation.getPrecondInformation(), bdVehicleInformation.getPrecondInformation()))) {
                    try {
                        isRemoteInProcess = false;
                        final LRRError lrrError = LRRError.PreconditioningResponse.INSTANCE;
                        // The refusal is logged under a new correlation id, since no request was
                        // sent.
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(CorrelationId.INSTANCE.generateCorrelationId(), false, lrrError.toString(), System.currentTimeMillis() - startCommandDate, startCommandDate, R.string.resource_preconditioning, 0);
                        Logger.get().w(getClass(), "LongRangeRemote", "getLEVInformation::onSuccess", lrrError.toString());
                        callback.onFailure(lrrError);
                    } catch (Exception e) {
                        Logger.get().e(getClass(), "LongRangeRemote", "getLEVInformation::onSuccess", e.toString());
                    }
                } else {
                    // Accepted data become the baseline that the precond polling checks compare
                    // against.
                    lastVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                    doSchedulePrecond(startNow, precondInformation, callback, vehicleCallback);
                }
            }

            @Override
            public void onCachedData(BDVehicleInformation vehicleInformation) {
                //Nothing to do
            }

            // When a stored snapshot exists, a failed fetch does not block preconditioning; the
            // command proceeds without the concurrency check.
            @Override
            public void onFailure(BDCError bdError) {
                if (lastVehicleInformation == null) {
                    isRemoteInProcess = false;
                    // The fetch error itself is reported, converted to LRRError, after the gate
                    // reopens.
                    callback.onFailure(ErrorExtensionsKt.toLRRError(bdError));
                    return;
                }
                // Proceeds with the stored baseline, which the precond polling checks will compare
                // against.
                doSchedulePrecond(startNow, precondInformation, callback, vehicleCallback);
            }
        });
    }

    //endregion PRECONDITIONNING


    /**
     * Check status of subscription of application to a notification
     * @param lrrNotification : the notification say to the user that the charge is finished, interrupted or reached threshold
     *                        OR say to the user that the precond is interrupted, cannot start or temperature cannot be hold
     * return true if the application is subscribed to the notification otherwise return false
     */
    public boolean isSubscribedToNotification(LRRNotification lrrNotification) {
        LRRLoggerExtensionsKt.verbose(this, "isSubscribedToNotification", "lrrNotification: " + lrrNotification);
        // Six notifications map to RCZManager subscription queries; any other value returns false,
        // and a null argument throws NullPointerException at the switch.
        switch (lrrNotification) {
            case CHARGE_INTERRUPTED:
                return RCZManager.getInstance().isSubscribedToChargeInterrupted();
            case CHARGE_FINISHED:
                return RCZManager.getInstance().isSubscribedToChargeFinished();
            case CHARGE_THRESHOLD_REACHED:
                return RCZManager.getInstance().isSubscribedToChargeThresholdReached();
            case PRECOND_INTERRUPTED:
                return RCZManager.getInstance().isSubscribedToPrecondInterrupted();
            case PRECOND_CANNOT_START:
                return RCZManager.getInstance().isSubscribedToPrecondCannotStart();
            case PRECOND_TEMPERATURE_CANNOT_BE_HOLD:
                return RCZManager.getInstance().isSubscribedToPrecondTemperatureCannotBeHold();
            default:
                return false;
        }
    }


    /**
     * Immediate charging:
     * Register the charging callbacks with polling, connect to the MQTT broker,
     * then send the start charging request to RCZ
     */
    private void doScheduleImmediateCharging(final boolean startNow, final String nextDeferredChargingDate, final LRRScheduleChargingCallback callback, final LRRCommandVehicleCallback vehicleCallback) {
        // Reset so the request logs measure from the RCZ request instead of from the earlier
        // fetch.
        startCommandDate = System.currentTimeMillis();
        LRRLoggerExtensionsKt.debug(this, "doScheduleImmediateCharging", "startNow: " + startNow + ", nextDeferredChargingDate: " + nextDeferredChargingDate);
        // The notification callback is installed first, so a charge interruption during polling
        // ends the wait; the command callback installed next handles the response and starts
        // polling.
        setNotificationCallbackForChargingWhilePolling(callback);
        setImmediateChargingCallbackWithPolling(startNow, nextDeferredChargingDate, callback, vehicleCallback);

        // Open MQTT connection
        connectToMQTTBroker(new LRRConnectCallback() {
            @Override
            public void onSuccess() {
                Logger.get().d(getClass(), "LongRangeRemote", "doScheduleImmediateCharging::connectToMQTTBroker::onSuccess", "MQTT connected");
                // No deferred date: one shot immediate charge, hour and minute set to 0
                if (nextDeferredChargingDate == null) {
                    RCZManager.getInstance().sendStartChargingRemoteRequestWithTime(startNow, 0, 0);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    // Only hour and minute of the parsed date, in the default time zone, are sent:
                    // a date that resolves to 22:30 local time sends hour 22 and minute 30.
                    calendar.setTime(Utils.ISO8601PeriodToDate(nextDeferredChargingDate));

                    RCZManager.getInstance().sendStartChargingRemoteRequestWithTime(startNow, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                }
            }

            @Override
            public void onError(LRRError lrrError) {
                final String errorDescription = "scheduleCharging";
                final String tag = "connectToMQTTBroker::onError";
                Logger.get().w(getClass(), "LongRangeRemote", errorDescription, lrrError.toString());
                isRemoteInProcess = false;
                // Removing the notification callback keeps the charge interruption handler from
                // failing a command that was never sent.
                RCZManager.getInstance().setRczNotificationCallback(null);

                try {
                    Logger.get().w(getClass(), "LongRangeRemote", tag, lrrError.toString());
                    callback.onFailure(lrrError);
                } catch (Exception e) {
                    Logger.get().e(getClass(), "LongRangeRemote", tag, e.toString());
                }
            }

            @Override
            public void onNeedOTP(final LRRNeedOTPCallback lrrNeedOTPCallback) {
                final String errorDescription = "connectToMQTTBroker::onNeedOTP";
                // The gate opens while the OTP is asked; on success it closes again and the OTP
                // goes back to the connection's callback.
                isRemoteInProcess = false;

                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String otp) {
                            Logger.get().d(getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpSuccess", "OTP received");
                            isRemoteInProcess = true;
                            // The connection callback continues with the OTP; the command itself
                            // is sent from onSuccess once connected.
                            lrrNeedOTPCallback.onOtpSuccess(otp);
                        }

                        @Override
                        public void onOtpError(LRRError e) {
                            final String tag = "connectToMQTTBroker::onOtpError";
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            isRemoteInProcess = false;

                            try {
                                Logger.get().w(getClass(), "LongRangeRemote", tag, e.toString());
                                callback.onFailure(e);
                            } catch (Exception ce) {
                                Logger.get().e(getClass(), "LongRangeRemote", tag, ce.toString());
                            }
                        }
                    });
                } catch (Exception e) {
                    Logger.get().e(getClass(), "LongRangeRemote", errorDescription, e.toString());
                }
            }
        });
    }

    /**
     * Deferred charging:
     * Register the charging callbacks with polling, connect to the MQTT broker,
     * then send the start charging request to RCZ
     */
    private void doScheduleDeferredCharging(final boolean startNow, final boolean checkStartCharge, final String nextDeferredChargingDate, final LRRScheduleChargingCallback callback, final LRRCommandVehicleCallback vehicleCallback) {
        // Reset so the request logs measure from the RCZ request rather than from the earlier
        // fetch.
        startCommandDate = System.currentTimeMillis();
        LRRLoggerExtensionsKt.debug(this, "doScheduleDeferredCharging", "startNow: " + startNow + ", nextDeferredChargingDate: " + nextDeferredChargingDate);
        setNotificationCallbackForChargingWhilePolling(callback);
        // Registers the deferred command callback, which on onResult polls with
        // CHARGE_NEXT_DEFERRED and the checkStartCharge flag.
        setDeferredChargingCallbackWithPolling(startNow, checkStartCharge, nextDeferredChargingDate, callback, vehicleCallback);

        // Open MQTT connection
        connectToMQTTBroker(new LRRConnectCallback() {
            @Override
            public void onSuccess() {
                Logger.get().d(getClass(), "LongRangeRemote", "doScheduleDeferredCharging::connectToMQTTBroker::onSuccess", "MQTT connected");

                // A null date sends hour 0 and minute 0; otherwise hour and minute come from the
                // parsed date in the default time zone, as in the immediate flow.
                if (nextDeferredChargingDate == null) {
                    // One shot immediate charge
                    RCZManager.getInstance().sendStartChargingRemoteRequestWithTime(startNow, 0, 0);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(Utils.ISO8601PeriodToDate(nextDeferredChargingDate));
                    RCZManager.getInstance().sendStartChargingRemoteRequestWithTime(startNow, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                }
            }

            @Override
            public void onError(LRRError lrrError) {
                final String tag = "doScheduleDeferredCharging";
                final String errorDescription = "connectToMQTTBroker::onError";
                Logger.get().w(getClass(), "LongRangeRemote", tag + "::" + "doScheduleDeferredCharging", lrrError.toString());
                isRemoteInProcess = false;
                // Removing the notification callback keeps the interruption handler from failing a
                // command that was never sent.
                RCZManager.getInstance().setRczNotificationCallback(null);

                try {
                    Logger.get().w(getClass(), "LongRangeRemote", tag + "::" + errorDescription, lrrError.toString());
                    callback.onFailure(lrrError);
                } catch (Exception e) {
                    Logger.get().e(getClass(), "LongRangeRemote", errorDescription, e.toString());
                }
            }

            @Override
            public void onNeedOTP(final LRRNeedOTPCallback lrrNeedOTPCallback) {
                final String errorDescription = "connectToMQTTBroker::onNeedOTP";
                // The gate opens while the OTP is asked; onOtpSuccess closes it and returns the
                // OTP to the connection's callback.
                isRemoteInProcess = false;

                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String otp) {
                            Logger.get().d(getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpSuccess", "OTP received");
                            isRemoteInProcess = true;
                            lrrNeedOTPCallback.onOtpSuccess(otp);
                        }

                        @Override
                        public void onOtpError(LRRError e) {
                            final String eTag = "connectToMQTTBroker::onOtpError";
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            isRemoteInProcess = false;

                            try {
                                Logger.get().w(getClass(), "LongRangeRemote", eTag, e.toString());
                                callback.onFailure(e);
                            } catch (Exception ce) {
                                Logger.get().e(getClass(), "LongRangeRemote", eTag, ce.toString());
                            }
                        }
                    });
                } catch (Exception e) {
                    Logger.get().e(getClass(), "LongRangeRemote", errorDescription, e.toString());
                }
            }
        });
    }



	private void doSchedulePrecond(final boolean startNow, LRRPrecondInformation precondInformation,
			final LRRSchedulePrecondCallback callback, final LRRCommandVehicleCallback vehicleCallback) {
		// Reset so the request logs measure from here rather than from the fetch in
		// schedulePrecond.
		startCommandDate = System.currentTimeMillis();
		LRRLoggerExtensionsKt.debug(this, "doSchedulePrecond", "startNow: " + startNow + ", precondInformation: " + precondInformation);

		PreconditioningProgram prog1;
		PreconditioningProgram prog2;
		PreconditioningProgram prog3;
		PreconditioningProgram prog4;

		// Without scheduling information, a disabled default program is used for each slot
		prog1 = (precondInformation == null || precondInformation.getPrecondScheduling() == null) ? new PreconditioningProgram(0, 34, 7, new int[7])
			: fromLRRPrecondToRCZPrecond(precondInformation.getPrecondScheduling(), 0);

		// Index 1 picks the schedule whose slot is 2. fromLRRPrecondToRCZPrecond returns null when
		// no schedule has that slot, and that null goes into PreconditioningPrograms as it is.
		prog2 = (precondInformation == null || precondInformation.getPrecondScheduling() == null) ? new PreconditioningProgram(0, 34, 7, new int[7])
				: fromLRRPrecondToRCZPrecond(precondInformation.getPrecondScheduling(), 1);

		// Index 2 picks slot 3, under the same null rule.
		prog3 = (precondInformation == null || precondInformation.getPrecondScheduling() == null) ? new PreconditioningProgram(0, 34, 7, new int[7])
				: fromLRRPrecondToRCZPrecond(precondInformation.getPrecondScheduling(), 2);

		// Index 3 picks slot 4; only indexes 0 to 3 are requested, so schedules with other slot
		// numbers are not sent.
		prog4 = (precondInformation == null || precondInformation.getPrecondScheduling() == null) ? new PreconditioningProgram(0, 34, 7, new int[7])
				: fromLRRPrecondToRCZPrecond(precondInformation.getPrecondScheduling(), 3);

		// All four programs travel together in one request.
		final PreconditioningPrograms preconditioningPrograms = new PreconditioningPrograms(prog1, prog2, prog3, prog4);

		// startNow true sends activate and false sends deactivate; the programs go with either
		// action.
		final PreconditioningRequestData preconditioningRequestData = new PreconditioningRequestData(startNow ? PreconditioningAction.activate : PreconditioningAction.deactivate,
				preconditioningPrograms);

		// Installed before the command callback; its interruption handler acts only when startNow
		// is true.
		setNotificationCallbackForPrecondWhilePolling(startNow, callback);

		// The request data are kept by the command callback, so an OTP retry resends the same
		// programs.
		setPrecondCallbackWithPolling(startNow, preconditioningRequestData, callback, vehicleCallback);

		connectToMQTTBroker(new LRRConnectCallback() {
			@Override
			public void onSuccess() {
				Logger.get().d(getClass(), "LongRangeRemote", "connectToMQTTBroker::onSuccess",
						"MQTT connected");
				// Sends the request built above once the connection is up; OTP retries go through
				// setPrecondCallbackWithPolling instead.
				RCZManager.getInstance().sendStartPrecondRemoteRequestWithPrograms(preconditioningRequestData);
			}

			@Override
			public void onError(LRRError error) {
				Logger.get().w(getClass(), "LongRangeRemote", "schedulePrecond", error.toString());
				isRemoteInProcess = false;
				RCZManager.getInstance().setRczNotificationCallback(null);

				try {
					Logger.get().w(getClass(), "LongRangeRemote", "connectToMQTTBroker::onError", error.toString());
					callback.onFailure(error);
				} catch (Exception exception) {
					Logger.get().e(getClass(), "LongRangeRemote", "connectToMQTTBroker::onError", exception.toString());
				}
			}

			@Override
			public void onNeedOTP(final LRRNeedOTPCallback lrrNeedOTPCallback) {
				// The gate opens while the OTP is asked; success closes it and returns the OTP to
				// the connection's callback.
				isRemoteInProcess = false;
				try {
					callback.onNeedOTP(new LRRNeedOTPCallback() {
						@Override
						public void onOtpSuccess(String OTP) {
							Logger.get().d(getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpSuccess",
									"OTP= " + OTP );
							isRemoteInProcess = true;
							lrrNeedOTPCallback.onOtpSuccess(OTP);
						}

						@Override
						public void onOtpError(LRRError error) {
							// The interruption callback is removed before failing, so no later
							// interruption event reaches this command.
							RCZManager.getInstance().setRczNotificationCallback(null);
							isRemoteInProcess = false;
							try {
								Logger.get().w(getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpError",
										error.toString());
								callback.onFailure(error);
							} catch (Exception exception) {
								Logger.get().e(getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpError", exception.toString());
							}
						}
					});

				} catch (Exception exception) {
					Logger.get().e(getClass(), "LongRangeRemote", "connectToMQTTBroker::onNeedOTP", exception.toString());
				}
			}
		});
	}


	private void doWakeUpRemote(final LRRGetVehicleInformationCallback callback) {
		LRRLoggerExtensionsKt.debug(this, "doWakeUpRemote", "");

		// Reached only from refreshLEVInformation. A running command is reported first:
		// CommandOngoing is checked before GetOrRefreshPending.
		if (isRemoteInProcess) {
			final LRRError error = LRRError.CommandOngoing.INSTANCE;
			LRRLoggerExtensionsKt.warning(this, "doWakeUpRemote", error);
			// Fails without touching isGetOrRefreshPending, so a refresh already pending stays
			// pending.
			callback.onFailure(error);
		} else {
			if (isGetOrRefreshPending) {
				try {
					final LRRError error = new LRRError.GetOrRefreshPending();
					Logger.get().w(getClass(), "LongRangeRemote", "doWakeUpRemote", error.toString());
					callback.onFailure(error);
				} catch (Exception exception) {
					Logger.get().e(getClass(), "LongRangeRemote", "doWakeUpRemote", exception.toString());
				}

			} else {
				// Only this assignment of isGetOrRefreshPending holds the lock.
				synchronized (refreshSynchronized) {
					isGetOrRefreshPending = true;
				}

				// Start time for the wake-up logs; polling measures its request time from it.
				startCommandDate = System.currentTimeMillis();
				isRemoteInProcess = true;

				// Sends the wake-up and receives the polled outcome: onResult once vehicle data
				// are newer than the baseline, onFailure on an RCZ error, connection error, fetch
				// failure, polling timeout or absent snapshot.
				sendWakeUpCommand(new LRRResultWithInfoRczCallback() {
					@Override
					public void onResult(boolean OTPNeeded, LRRVehicleInformation lrrVehicleInformation) {
						// Both gates reopen before the client gets the fresh information.
						isGetOrRefreshPending = false;
						isRemoteInProcess = false;
						try {
							Logger.get().d(getClass(), "LongRangeRemote", "doWakeUpRemote::doWakeUpRemote::sendWakeUpCommand::onResult",
									lrrVehicleInformation.toString());
							// The client receives the LRRVehicleInformation that runPolling built
							// from the confirming fetch.
							callback.onSuccess(lrrVehicleInformation);
						} catch (Exception exception) {
							Logger.get().e(getClass(), "LongRangeRemote", "doWakeUpRemote::doWakeUpRemote::sendWakeUpCommand",
									"Callback onSuccess exception", exception);
						}
					}

					@Override
					public void onFailure(LRRError lrrError) {
						isGetOrRefreshPending = false;
						isRemoteInProcess = false;
						try {
							Logger.get().w(getClass(), "LongRangeRemote", "sendWakeUpCommand::onFailure", lrrError.toString());
							long duration = System.currentTimeMillis() - startCommandDate;
							String error;

							// Server errors are logged as status and body, others as code and
							// message: status 500 with body b gives "500: b".
							if (lrrError instanceof LRRError.ServerError) {
								LRRError.ServerError serverError = (LRRError.ServerError) lrrError;
								error = serverError.getStatus() + ": " + serverError.getBody();
							} else {
								error = lrrError.getCode() + ": " + lrrError.getMessage();
							}

							// On an RCZ failure or a connection error, sendWakeUpCommand sets
							// lastCorrelationId just before this runs, so the log refers to this
							// request.
							RCZManager.getInstance().sendLogsForRequestWithCorrelationId(lastCorrelationId, false, error, duration,
									startCommandDate, R.string.resource_wake_up, 0L);

							// The client is told after the log.
							callback.onFailure(lrrError);
						} catch (Exception exception) {
							Logger.get().e(getClass(), "LongRangeRemote", "sendWakeUpCommand::onFailure", exception.toString());
						}
					}

					// Nothing to forward: sendWakeUpCommand stores the id itself after calling
					// here.
					@Override
					public void onSuccess(String correlationID) {

					}

					@Override
					public void onNeedOTP(final LRRNeedOTPCallback lrrNeedOTPCallback) {
						isRemoteInProcess = false;
						try {
							// This client interface names its OTP hook needOTP rather than
							// onNeedOTP.
							callback.needOTP(new LRRNeedOTPCallback() {
								@Override
								public void onOtpSuccess(String OTP) {
									Logger.get().d(getClass(), "LongRangeRemote", "refreshLEVInformation::sendWakeUpCommand::onOtpSuccess",
											"OTP= " + OTP);
									isRemoteInProcess = true;
									lrrNeedOTPCallback.onOtpSuccess(OTP);
								}

								@Override
								public void onOtpError(LRRError error) {
									isGetOrRefreshPending = false;
									isRemoteInProcess = false;
									try {
										Logger.get().w(getClass(), "LongRangeRemote", "refreshLEVInformation::sendWakeUpCommand::onOtpError",
												error.toString());
										callback.onFailure(error);
									} catch (Exception exception) {
										Logger.get().e(getClass(), "LongRangeRemote", "refreshLEVInformation::sendWakeUpCommand::onOtpError",
												"Callback onFailure exception", exception);
									}
								}
							});

						} catch (Exception exception) {
							// If the client throws while being asked, both gates reopen so the
							// refresh does not stay pending.
							isGetOrRefreshPending = false;
							isRemoteInProcess = false;
							Logger.get().e(getClass(), "LongRangeRemote", "refreshLEVInformation::sendWakeUpCommand::onNeedOTP",
									exception.toString());
						}
					}
				});
			}
		}
	}

	private PreconditioningProgram fromLRRPrecondToRCZPrecond(LRRPrecondScheduling[] tabLRRprog, int idx) {
		LRRLoggerExtensionsKt.debug(this, "fromLRRPrecondToRCZPrecond", "");
		// Linear search for the first non-null schedule whose 1-based slot equals idx + 1, so idx
		// 0 matches slot 1. Enabled becomes 1 or 0. With no match the result stays null.
		PreconditioningProgram prog = null;

		for (LRRPrecondScheduling aTabLRRprog : tabLRRprog) {
			// Slots are 1-based, program indexes 0-based
			if (null != aTabLRRprog && aTabLRRprog.getSlot() - 1 == idx) {
				int enabled = aTabLRRprog.isEnabled() ? 1 : 0;
				int hour = aTabLRRprog.getHour();
				int minute = aTabLRRprog.getMinutes();
				// The occurrence days become the seven-element selection array.
				int[] days = parseStringFromLRRSchedulingToArrayRCZ(aTabLRRprog.getOccurence());
				// The constructor order here is enabled, hour, minute, days.
				prog = new PreconditioningProgram(enabled, hour, minute, days);
				break;
			}
		}

		// Null when no schedule matched; doSchedulePrecond passes that null on.
		return prog;
	}


	private int[] parseStringFromLRRSchedulingToArrayRCZ(final LRRDays[] days){
        // An array's toString prints its type and hash, so this entry does not show the selected
        // days.
        Logger.get().d(getClass(), "LongRangeRemote", "parseStringFromLRRSchedulingToArrayRCZ", "days= " + days.toString());
        // Transform input from array of selected days LRRDays to
        // 7elements int[7], 0: unselected, 1: selected
        // with order:        1:Monday ... 7 Sunday
		int[] arrayInt  = {0,0,0,0,0,0,0};

		for (int i = 0; i < days.length; i++) {
            // getDayIndex minus 2, with negatives wrapped by adding 7: an index of 2 gives element
            // 0 and an index of 1 gives element 6. An index of 9 or more lands past the end and
            // throws ArrayIndexOutOfBoundsException.
            int selectedDay = (com.obreno.mmx.longrangeremote.util.Utils.getDayIndex(days[i]) - 2);
            if (selectedDay < 0) {
                selectedDay = 7 + selectedDay;
            } else {
            }
            // A day listed twice sets the same element again, so duplicates leave the result
            // unchanged.
            arrayInt[selectedDay] = 1;
        }

		// Seven elements, one per day, with 1 for each selected day.
		return arrayInt;
	}

    
    private void setDeferredChargingCallbackWithPolling(final boolean startNow, final boolean startChargingCallWithTime, final String nextDeferredChargingDate, final LRRScheduleChargingCallback callback, final LRRCommandVehicleCallback notificationCallback) {

        Logger.get().v(this.getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling", "");

        // Installed before connecting, so the response finds it; it replaces the command callback
        // of any earlier command.
        RCZManager.getInstance().setRCZCommandCallback(new RCZCommandCallback() {
            @Override
            public void onSuccess(String correlationID) {
                try {
                    Logger.get().d(this.getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling::onSuccess", "correlationID= " + correlationID);
                    callback.onSuccess(correlationID);
                    // Stored after the client returns; the polling logs for this command use it.
                    lastCorrelationId = correlationID;
                } catch (Exception ex) {
                    Logger.get().e(this.getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling::onSuccess", ex.toString());
                }
            }

            @Override
            public void onFailure(String correlationID, final RCZError rzcError) {
                Logger.get().w(this.getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling::onFailure", rzcError.toString());
                // A failure ends the command: the gate reopens and the interruption callback is
                // removed before callOnFailureWithPolling maps the charging status and logs.
                isRemoteInProcess = false;
                RCZManager.getInstance().setRczNotificationCallback(null);
                if (callback != null) {
                    callOnFailureWithPolling(correlationID, callback, ErrorExtensionsKt.toLRRError(rzcError), RemoteType.CHARGING, "setChargingCallbackWithPolling");
                }
            }

            @Override
            public void onResult(boolean started) {
                Logger.get().d(this.getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling::onResult", "started= " + started);
                // The vehicle callback learns that the vehicle received the command before polling
                // confirms its effect.
                if (notificationCallback != null) {
                    notificationCallback.onVehicleReceiveCommand();
                }

                // The four-argument overload forces CHARGE_NEXT_DEFERRED and stores startNow and
                // the check flag for runPolling.
                pollingBigDataRefresh(startNow, started, startChargingCallWithTime, callback);
            }

            @Override
            public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
                // The gate opens while the OTP is asked.
                isRemoteInProcess = false;

                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String sessionID) {
                            Logger.get().d(this.getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling::onOtpSuccess", "OTP received");
                            isRemoteInProcess = true;
                            // The retry with the OTP rebuilds the same hour and minute: 0 and 0
                            // for a null date, otherwise taken from the parsed date.
                            if (nextDeferredChargingDate == null) {
                                RCZManager.getInstance().sendStartChargingRemoteRequestWithTime(sessionID, startNow, 0, 0);
                            } else {
                                Calendar calendar = Calendar.getInstance();

                                calendar.setTime(Utils.ISO8601PeriodToDate(nextDeferredChargingDate));

                                RCZManager.getInstance().sendStartChargingRemoteRequestWithTime(sessionID, startNow, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                            }
                        }

                        @Override
                        public void onOtpError(LRRError lrrError) {
                            Logger.get().w(this.getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling::onOtpError", lrrError.toString());
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            isRemoteInProcess = false;
                            if (callback != null) {
                                try {
                                    callback.onFailure(lrrError);
                                } catch (Exception ex) {
                                    Logger.get().e(this.getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling::onOtpError", ex.toString());
                                }
                            }
                        }
                    });
                } catch (Exception ex) {
                    Logger.get().e(this.getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling::onNeedOTP", ex.toString());
                }
            }
        });

    }
    
    private void setPrecondCallbackWithPolling(final boolean startNow, final PreconditioningRequestData preconditioningRequestData, final LRRSchedulePrecondCallback callback, final LRRCommandVehicleCallback notificationCallback) {
        LRRLoggerExtensionsKt.debug(this, "setPrecondCallbackWithPolling", "");

        // Replaces RCZManager's command callback; precond failures are mapped through
        // callOnFailureWithPolling with the preconditioning resource.
        RCZManager.getInstance().setRCZCommandCallback(new RCZCommandCallback() {
            @Override
            public void onSuccess(String correlationId) {
                try {
                    Logger.get().d(this.getClass(), "LongRangeRemote", "setRCZCommandCallback::onSuccess", "correlationID= " + correlationId);
                    callback.onSuccess(correlationId);
                    lastCorrelationId = correlationId;
                } catch (Exception ex) {
                    Logger.get().e(this.getClass(), "LongRangeRemote", "setRCZCommandCallback::onSuccess", ex.toString());
                }
            }

            public void onFailure(String correlationId, RCZError error) {

                Logger.get().w(this.getClass(), "LongRangeRemote", "setRCZCommandCallback::onFailure", error.toString());
                isRemoteInProcess = false;
                RCZManager.getInstance().setRczNotificationCallback(null);

                if (callback != null) {
                    // The preconditioning status mapping applies, with the preconditioning
                    // resource in the log.
                    callOnFailureWithPolling(correlationId, callback, ErrorExtensionsKt.toLRRError(error), RemoteType.PRECONDITIONING, "setPrecondCallbackWithPolling");
                }

            }

            public void onResult(boolean started) {
                Logger.get().d(this.getClass(), "LongRangeRemote", "setRCZCommandCallback::onResult", "started= " + started);

                if (notificationCallback != null) {
                    notificationCallback.onVehicleReceiveCommand();
                }

                // Start-now polls until the precond reads ENABLED after the baseline; otherwise it
                // polls until it reads DISABLED or the programs differ from the stored ones.
                pollingBigDataRefresh(startNow ? PollingType.PRECOND_START_NOW : PollingType.PRECOND_PROGRAM, started, callback);

            }

            @Override
            public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
                isRemoteInProcess = false;

                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String OTP) {
                            Logger.get().d(this.getClass(), "LongRangeRemote", "setRCZCommandCallback::onOtpSuccess", "OTP received");
                            isRemoteInProcess = true;
                            // The OTP retry resends the same request data captured when this
                            // callback was installed.
                            RCZManager.getInstance().sendStartPrecondRemoteRequestWithPrograms(OTP, preconditioningRequestData);
                        }

                        @Override
                        public void onOtpError(LRRError lrrError) {
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            isRemoteInProcess = false;

                            try {
                                Logger.get().w(this.getClass(), "LongRangeRemote", "setRCZCommandCallback::onOtpError", lrrError.toString());
                                callback.onFailure(lrrError);
                            } catch (Exception ex) {
                                Logger.get().e(this.getClass(), "LongRangeRemote", "setRCZCommandCallback::onOtpError", ex.toString());
                            }
                        }
                    });
                } catch (Exception ex) {
                    Logger.get().e(this.getClass(), "LongRangeRemote", "setRCZCommandCallback::onNeedOTP", ex.toString());
                }
            }
        });
    }
    
    private void callOnFailureWithPolling(final String correlationId, final LRRResultWithInfoRczCallback callback, LRRError lrrError, final RemoteType remoteType, final String methodName) {
        LRRLoggerExtensionsKt.debug(this, "callOnFailureWithPolling", "");

        // Adds the fixed message that is logged when the client's onFailure throws.
        callOnFailureCallbackWithTry(correlationId, callback, lrrError, remoteType, methodName, "Callback onFailure exception");

    }

    private void callOnFailureCallbackWithTry(String correlationId, final LRRResultWithInfoRczCallback lrrResultWithInfoRczCallback, LRRError lrrError, final RemoteType remoteType, final String methodName, final String message) {

        LRRLoggerExtensionsKt.debug(this, "callOnFailureCallbackWithTry", "");

        String errorMsg = "";

        // Stays 0 for a remote type other than PRECONDITIONING or CHARGING.
        int resourceId = 0;
        if (remoteType == RemoteType.PRECONDITIONING) {
            resourceId = R.string.resource_preconditioning;
        } else if (remoteType == RemoteType.CHARGING) {
            resourceId = R.string.resource_charging;
        }

        // Known server status codes are mapped to dedicated errors
        if (lrrError instanceof LRRError.ServerError) {
            // Preconditioning statuses 2333, 2334, 2335, 2336 and 2329 get dedicated errors, and
            // their log key swaps the status for a local index: 2335 with body b logs "3: b" and
            // reports StopPrecondSevNotStop. Any other status logs "status: body" with the
            // converted error.
            if (remoteType == RemoteType.PRECONDITIONING) {
                LRRError.ServerError serverError = (LRRError.ServerError) lrrError;
                int status = serverError.getStatus();
                if (status != 2333) {
                    if (status != 2334) {
                        if (status != 2335) {
                            if (status != 2336) {
                                if (status != 2329) {
                                    errorMsg = serverError.getStatus() + ": " + serverError.getBody();
                                } else {
                                    errorMsg = "0: " + serverError.getBody();
                                    lrrError = LRRError.PrecondSevNotStopError.INSTANCE;
                                }
                            } else {
                                errorMsg = "4: " + serverError.getBody();
                                lrrError = LRRError.StopPrecondAlreadyOnGoing.INSTANCE;
                            }
                        } else {
                            errorMsg = "3: " + serverError.getBody();
                            lrrError = LRRError.StopPrecondSevNotStop.INSTANCE;
                        }
                    } else {
                        errorMsg = "2: " + serverError.getBody();
                        lrrError = LRRError.PrecondCommunicationProblem.INSTANCE;
                    }
                } else {
                    errorMsg = "1: " + serverError.getBody();
                    lrrError = LRRError.PrecondAlreadyOnGoing.INSTANCE;
                }
            } else if (remoteType == RemoteType.CHARGING) {
                // Charging statuses 2330, 2331, 2332 and 2329 map to indexes 0 to 3: 2331 with
                // body b logs "1: b" and reports ChargingAlreadyOnGoingError. Other statuses log
                // "status: body" with the converted error.
                LRRError.ServerError serverError = (LRRError.ServerError) lrrError;
                int status = serverError.getStatus();
                if (status != 2330) {
                    if (status != 2331) {
                        if (status != 2332) {
                            if (status != 2329) {
                                errorMsg = serverError.getStatus() + ": " + serverError.getBody();
                            } else {
                                errorMsg = "3: " + serverError.getBody();
                                lrrError = LRRError.ChargingSevNotStopError.INSTANCE;
                            }
                        } else {
                            errorMsg = "2: " + serverError.getBody();
                            lrrError = LRRError.ChargingCommunicationProblem.INSTANCE;
                        }
                    } else {
                        errorMsg = "1: " + serverError.getBody();
                        lrrError = LRRError.ChargingAlreadyOnGoingError.INSTANCE;
                    }
                } else {
                    errorMsg = "0: " + serverError.getBody();
                    lrrError = LRRError.ChargingStandByError.INSTANCE;
                }
            }
        } else {
            // Errors that are not server errors are logged by their toString and passed on
            // unchanged.
            errorMsg = lrrError.toString();
        }

        LRRLoggerExtensionsKt.debug(this, "callOnFailureCallbackWithTry", errorMsg);

        // Elapsed time since the command start: a start at 1,000 ms and a failure at 3,500 ms log
        // 2,500.
        long duration = System.currentTimeMillis() - startCommandDate;
        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(correlationId, false, errorMsg, duration, startCommandDate, resourceId, 0L);
        // Reopened here too, after the log, so the gate is open whichever caller reached this
        // point.
        isRemoteInProcess = false;
        try {
            // A client exception is logged with methodName and the given message.
            lrrResultWithInfoRczCallback.onFailure(lrrError);
        } catch (Exception ex) {
            Logger.get().e(this.getClass(), "LongRangeRemote", methodName, message, ex);
        }

    }



    // Restarts polling for the given type; the timeout (in seconds) is counted from now.
    private void pollingBigDataRefresh(final PollingType pollingType, final boolean started, final LRRResultWithInfoRczCallback callback) {
        LRRLoggerExtensionsKt.debug(this, "pollingBigDataRefresh", "pollingType: " + pollingType + ", started: " + started);
        // Stays null for types without a case, that is the door types.
        Date pollingDateRCZ = null;
        switch (pollingType) {
            case PRECOND_START_NOW:
            case PRECOND_PROGRAM:
                LRRVehicleInformation precondVehicleInformation = this.lastVehicleInformation;
                // lastVehicleInformation must be non-null for these types. Types handled by the
                // default branch (lock, unlock) leave the baseline date null.
                pollingDateRCZ = precondVehicleInformation.getPrecondInformation().getLastUpdate();
                break;
            case CHARGE_START_NOW:
            case CHARGE_NEXT_DEFERRED:
                LRRVehicleInformation energyVehicleInformation = this.lastVehicleInformation;
                // Charging types take the energy update date as baseline.
                pollingDateRCZ = energyVehicleInformation.getElectricEnergyInformation().getLastUpdate();
                break;
            case WAKE_UP:
                // The wake-up counts once the vehicle's data are newer than the last ones read.
                // Without a stored snapshot there is no baseline, so the wake-up is reported as failed.
                if (this.lastVehicleInformation == null) {
                    callback.onFailure(LRRError.WakeUpError.INSTANCE);
                    return;
                }
                // The snapshot's overall last update is the baseline that runPolling's wake-up
                // check must see exceeded.
                pollingDateRCZ = this.lastVehicleInformation.getLastUpdate();
                break;
            default:
                break;
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar field 13 is SECOND: with the default 60, a start at 12:00:00 sets the deadline
        // to 12:01:00.
        calendar.add(13, this.pollingTimeout);
        this.runPollingTimeout = calendar;
        // Polling start time, used for the second duration in the polling logs.
        this.startPollingDate = Long.valueOf(System.currentTimeMillis());
        this.pollingDateRCZReceivedCode0 = pollingDateRCZ;
        // Overwrites any earlier polling callback; a polling still pending would now report to
        // this one.
        this.pollingCallback = callback;
        // Kept to be handed back with the confirmed information.
        this.pollingStarted = started;
        this.pollingType = pollingType;
        // Cleared so a stop request left by an earlier interruption does not cancel this polling.
        this.flagStopPolling = false;
        // Zero delay queues the first round on the handler thread right away; runPolling schedules
        // each later round.
        this.pollingHandler.postDelayed(this.pollingRunnable, 0L);
    }

    // Restarts deferred charge polling based on the last electric energy update.
    private void pollingBigDataRefresh(final boolean startNow, final boolean started, final boolean checkStartCharge, final LRRResultWithInfoRczCallback callback) {
        LRRLoggerExtensionsKt.debug(this, "pollingBigDataRefresh", "startNow: " + startNow + ", started: " + started + ", checkStartCharge: " + checkStartCharge);
        LRRVehicleInformation vehicleInformation = this.lastVehicleInformation;
        // Without a stored snapshot holding energy data there is no baseline, so the command is
        // reported as failed.
        if (vehicleInformation == null || vehicleInformation.getElectricEnergyInformation() == null) {
            // The interruption callback is removed before failing, so no charge-interrupted
            // handling follows.
            RCZManager.getInstance().setRczNotificationCallback(null);
            // The failure goes through the charging mapping with the last stored correlation id;
            // ChargingResponse is not a server error, so its toString is logged.
            callOnFailureWithPolling(lastCorrelationId, callback, LRRError.ChargingResponse.INSTANCE, RemoteType.CHARGING, "pollingBigDataRefresh");
            return;
        }
        // Energy update date captured as baseline, as the overload taking a type does for charging
        // types.
        Date pollingDateRCZ = vehicleInformation.getElectricEnergyInformation().getLastUpdate();
        Calendar calendar = Calendar.getInstance();
        calendar.add(13, this.pollingTimeout);
        this.runPollingTimeout = calendar;
        this.startPollingDate = Long.valueOf(System.currentTimeMillis());
        this.pollingCheckStartCharge = checkStartCharge;
        this.pollingStartNow = startNow;
        this.pollingCallback = callback;
        this.pollingStarted = started;
        // Fixed type whatever started the deferred command: polling checks the next deferred date,
        // plus the charge state when both flags are set.
        this.pollingType = PollingType.CHARGE_NEXT_DEFERRED;
        this.pollingDateRCZReceivedCode0 = pollingDateRCZ;
        this.flagStopPolling = false;
        this.pollingHandler.postDelayed(this.pollingRunnable, 0L);
    }



    private boolean isVehicleDoorsStateChanged(PollingType pollingType, LRRVehicleInformation vehicleInformation) {
        LRRLoggerExtensionsKt.debug(this, "isVehicleDoorsStateChanged", "pollingType: " + pollingType + " vehicleInformation: " + vehicleInformation);
        boolean result = false;
        // UNLOCK succeeds once the doors read unlocked; any other type, here LOCK, once they read
        // locked. Only the new state is read, so doors already in the target state pass on the
        // first round.
        if (pollingType == PollingType.UNLOCK) {
            if (!vehicleInformation.getDoorState().isLocked()) {
                result = true;
            } else {
            }
            return result;
        }
        // For LOCK, success is the doors reading locked.
        boolean isLocked = vehicleInformation.getDoorState().isLocked();
        return isLocked;
    }

    private boolean isDeferredChargingDateChanged(LRRVehicleInformation vehicleInformation) {
        LRRLoggerExtensionsKt.debug(this, "isDeferredChargingDateChanged", "vehicleInformation: " + vehicleInformation);
        // Reads the stored baseline, which runPolling does not replace while it keeps retrying, so
        // each round compares against the data from before the command. The dates are compared
        // with LRRTime.isEqual.
        LRRTime lastDeferredChargingDate = this.lastVehicleInformation.getElectricEnergyInformation().getChargingInfo().getNextDeferedChargingDate();
        LRRTime newDeferredChargingDate = vehicleInformation.getElectricEnergyInformation().getChargingInfo().getNextDeferedChargingDate();
        boolean result;
        if (!lastDeferredChargingDate.isEqual(newDeferredChargingDate)) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    private void stopPolling() {
        LRRLoggerExtensionsKt.debug(this, "stopPolling", "");
        // Removes only queued posts of pollingRunnable; a fetch already started still reaches
        // runPolling's callback.
        this.pollingHandler.removeCallbacks(this.pollingRunnable);
    }

    private boolean isChargeStartedOrStopped(BDVehicleInformation vehicleInformation) {
        LRRLoggerExtensionsKt.debug(this, "isChargeStartedOrStopped", "vehicleInformation: " + vehicleInformation.getElectricEnergyInformation().getChargingInfo().getChargingState().name());
        boolean result = false;
        // Awaiting a start, IN_PROGRESS or FINISHED counts; awaiting a stop, only STOPPED counts.
        // Any other state means polling goes on.
        if (this.pollingStartNow) {
            if (vehicleInformation.getElectricEnergyInformation().getChargingInfo().getChargingState() == BDChargingState.IN_PROGRESS) {
                result = true;
            } else {
                if (vehicleInformation.getElectricEnergyInformation().getChargingInfo().getChargingState() != BDChargingState.FINISHED) {
                } else {
                    // FINISHED also counts, so a charge that has already ended between rounds
                    // still confirms the start.
                    result = true;
                }
            }
        } else {
            if (vehicleInformation.getElectricEnergyInformation().getChargingInfo().getChargingState() == BDChargingState.STOPPED) {
                result = true;
            } else {
            }
        }
        LRRLoggerExtensionsKt.debug(this, "isChargeStartedOrStopped", "isChargeStartedOrStopped => result: " + result);
        return result;
    }

    boolean isChargingEquals(LRRChargingInformation lrrChargingInformation, BDChargingInformation bdChargingInformation) {
        LRRLoggerExtensionsKt.debug(this, "isChargingEquals", "lrrChargingInformation: " + lrrChargingInformation + ", bdChargingInformation: " + bdChargingInformation);
        // Null rules: both null are equal and exactly one null is not. Otherwise they are equal
        // only when the stored next deferred date prints as the fetched string and the states
        // match after toLRRChargingState.
        if (lrrChargingInformation != null) {
        } else {
            if (bdChargingInformation == null) {
                return true;
            }
        }
        boolean result = false;
        if (lrrChargingInformation == null) {
        } else {
            if (bdChargingInformation == null) {
                return false;
            }
        }
        if (lrrChargingInformation != null) {
        } else {
            if (bdChargingInformation != null) {
                return false;
            }
        }
        LRRChargingState lrrChargingState = lrrChargingInformation.getChargingState();
        BDChargingState bdChargingState = bdChargingInformation.getChargingState();
        // The dates are compared as strings, so a stored date whose toString differs in format
        // from the fetched string counts as a change.
        if (!Objects.equals(lrrChargingInformation.getNextDeferedChargingDate().toString(), bdChargingInformation.getNextDeferredChargingDate())) {
        } else {
            // The states are compared after converting the fetched one to the LRR enum.
            if (lrrChargingState == EnumExtensionsKt.toLRRChargingState(bdChargingState)) {
                result = true;
            } else {
            }
        }
        return result;
    }

    private boolean isPrecondStopedOrProgramChange(BDVehicleInformation vehicleInformation, Date dateRCZReceivedCode0) {
        LRRLoggerExtensionsKt.debug(this, "isPrecondStopedOrProgramChange", "vehicleInformation: " + vehicleInformation + ", dateRCZReceivedCode0: " + dateRCZReceivedCode0);
        // Absent precond data count as no change yet, so polling retries.
        if (vehicleInformation.getPrecondInformation() == null) {
            LRRLoggerExtensionsKt.warning(this, "isPrecondStopedOrProgramChange", "precondInformation is null");
            return false;
        }
        boolean result = false;
        Date updatedAt = vehicleInformation.getPrecondInformation().getUpdatedAt();
        // Only fetched data updated strictly after the baseline can count as a change.
        if (updatedAt.after(dateRCZReceivedCode0)) {
            // A stored non-DISABLED state that now reads DISABLED is a stop; a stored DISABLED
            // state skips this test and relies on the program comparison below.
            if (this.lastVehicleInformation.getPrecondInformation().getPreconditionState() == LRRPrecondState.DISABLED) {
            } else {
                // DISABLED after a non-DISABLED baseline returns true at once, without comparing
                // programs.
                if (vehicleInformation.getPrecondInformation().getPreconditionState() == BDPrecondState.DISABLED) {
                    result = true;
                    return result;
                }
            }
            LRRVehicleInformation lastInformation = this.lastVehicleInformation;
            LRRPrecondInformation lrrPrecondInformation = lastInformation.getPrecondInformation();
            BDPrecondInformation bdPrecondInformation = vehicleInformation.getPrecondInformation();
            // Any difference in the programs, compared by position, also counts as a change.
            if (isPrecondProgrammEquals(lrrPrecondInformation, bdPrecondInformation)) {
            } else {
                result = true;
            }
        } else {
        }
        return result;
    }

    private boolean isPrecondStarted(BDVehicleInformation vehicleInformation, Date dateRCZReceivedCode0) {
        LRRLoggerExtensionsKt.debug(this, "isPrecondStarted", "vehicleInformation: " + vehicleInformation + ", dateRCZReceivedCode0: " + dateRCZReceivedCode0);
        // Without stored precond data there is nothing to compare, so polling retries.
        if (this.lastVehicleInformation.getPrecondInformation() == null) {
            return false;
        }
        boolean result = false;
        Date updatedAt = vehicleInformation.getPrecondInformation().getUpdatedAt();
        // Only data updated strictly after the baseline can show the start.
        if (!updatedAt.after(dateRCZReceivedCode0)) {
        } else {
            // A stored ENABLED state yields false in every round, because the baseline is not
            // replaced while polling retries; such a polling runs to its deadline.
            if (this.lastVehicleInformation.getPrecondInformation().getPreconditionState() == LRRPrecondState.ENABLED) {
            } else {
                // Start confirmed: the baseline was not ENABLED and the fetched state is.
                if (vehicleInformation.getPrecondInformation().getPreconditionState() == BDPrecondState.ENABLED) {
                    result = true;
                } else {
                }
            }
        }
        return result;
    }

    private boolean isDoorsEquals(BDVehicleInformation vehicleInformation) {
        // Delegates to the stored door state's own comparison; the caller checks both sides for
        // null first.
        boolean isVehicleDoorsStateEquals = this.lastVehicleInformation.getDoorState().isVehicleDoorsStateEquals(vehicleInformation.getVehicleDoorsState());
        return isVehicleDoorsStateEquals;
    }

    private boolean isPrecondProgrammEquals(LRRPrecondInformation lrrPrecondInformation, BDPrecondInformation bdPrecondInformation) {
        LRRLoggerExtensionsKt.debug(this, "isPrecondProgrammEquals", "lrrPrecondInformation: " + lrrPrecondInformation + ", bdPrecondInformation: " + bdPrecondInformation);
        // Same null rules as isChargingEquals.
        if (lrrPrecondInformation != null) {
        } else {
            if (bdPrecondInformation == null) {
                return true;
            }
        }
        if (lrrPrecondInformation == null) {
        } else {
            if (bdPrecondInformation == null) {
                return false;
            }
        }
        if (lrrPrecondInformation != null) {
        } else {
            if (bdPrecondInformation != null) {
                return false;
            }
        }
        LRRPrecondScheduling[] lrrPrecondScheduling = lrrPrecondInformation.getPrecondScheduling();
        BDPrecondScheduling[] bdPrecondScheduling = bdPrecondInformation.getPrecondScheduling();
        // Schedules are compared by position, not by slot, so the same schedules in another order
        // count as different.
        if (lrrPrecondScheduling.length != bdPrecondScheduling.length) {
            return false;
        }
        for (int i = 0; i < lrrPrecondScheduling.length; i++) {
            // At each index, enabled, recurrence name ignoring case, minutes, hour and days must
            // all match; the first mismatch returns false.
            if (lrrPrecondScheduling[i].isEnabled() != bdPrecondScheduling[i].isEnabled()) {
            } else {
                if (!lrrPrecondScheduling[i].getRecurrence().name().equalsIgnoreCase(bdPrecondScheduling[i].getRecurrence().name())) {
                } else {
                    if (lrrPrecondScheduling[i].getMinutes() != bdPrecondScheduling[i].getMinutes()) {
                    } else {
                        if (lrrPrecondScheduling[i].getHour() != bdPrecondScheduling[i].getHour()) {
                        } else {
                            // The days are compared by isDaysEquals, in order.
                            if (isDaysEquals(lrrPrecondScheduling[i].getOccurence(), bdPrecondScheduling[i].getOccurence())) {
                                continue;
                            }
                        }
                    }
                }
            }
            return false;
        }
        // Every index matched; two empty arrays also give true.
        return true;
    }

    boolean isDaysEquals(LRRDays[] lrrDays, BDDays[] bdDays) {
        // Both null are equal and exactly one null is not.
        if (lrrDays != null) {
        } else {
            if (bdDays == null) {
                return true;
            }
        }
        if (lrrDays == null) {
        } else {
            if (bdDays == null) {
                Logger.get().v(getClass(), "LongRangeRemote", "isDaysEquals", "lrrDays= " + lrrDays.toString());
                return false;
            }
        }
        if (lrrDays != null) {
        } else {
            if (bdDays != null) {
                Logger.get().v(getClass(), "LongRangeRemote", "isDaysEquals", "bdDays= " + bdDays.toString());
                return false;
            }
        }
        // Arrays of different length differ.
        if (lrrDays.length != bdDays.length) {
            Logger.get().v(getClass(), "LongRangeRemote", "isDaysEquals", "bdDays= lrrDays= " + lrrDays.toString() + " bdDays= " + bdDays.toString());
            return false;
        }
        Logger.get().v(getClass(), "LongRangeRemote", "isDaysEquals", "bdDays= lrrDays= " + lrrDays.toString() + " bdDays= " + bdDays.toString());
        // Order matters: {A, B} and {B, A} differ, since the names are compared index by index,
        // ignoring case.
        for (int i = 0; i < lrrDays.length; i++) {
            if (!lrrDays[i].name().equalsIgnoreCase(bdDays[i].name())) {
                return false;
            }
        }
        // Every name matched; two empty arrays are equal.
        return true;
    }

    /**
     * Replaces the polling thread, logs out of both connectors, resets the polling state to its
     * defaults, and always ends with callback.onSuccess().
     */
    public void logout(final LRRLogoutCallback callback) {
        LRRLoggerExtensionsKt.verbose(this, "logout", "");
        // quitSafely lets messages already due run and drops later delayed ones, such as a queued
        // polling retry; the field is nulled so initializeHandlerThread builds a new thread below.
        if (this.thread == null) {
        } else if (!this.thread.isAlive()) {
        } else {
            this.thread.quitSafely();
            this.thread = null;
        }
        // Returns early only when both connectors' getInstance return null.
        if (RCZManager.getInstance() != null) {
        } else if (BDFacade.getInstance() == null) {
            // Success is reported although no connector logout was called.
            callback.onSuccess();
            return;
        } else {
        }
        LRRLoggerExtensionsKt.debug(this, "logout", "logout in progress");
        // Both connectors log out before the local state is reset.
        RCZManager.getInstance().logout();
        BDFacade.getInstance().logout();
        // The wake-up gate is cleared.
        this.isGetOrRefreshPending = false;
        // Dropping the snapshot means the next commands skip their concurrency checks on a
        // successful fetch, since those checks need a stored baseline.
        this.lastVehicleInformation = null;
        // The polling settings return to their defaults, 4 and 60 seconds.
        this.pollingDelay = 4;
        this.pollingTimeout = 60;
        this.pollingStartNow = false;
        this.pollingCheckStartCharge = false;
        // Runs on the old handler, whose thread was already quit, before initializeHandlerThread
        // replaces both.
        stopPolling();
        initializeHandlerThread();
        callback.onSuccess();
    }


    /**
     * Send a wake up command to the vehicle
     *
     * @param callback LRRResultWithInfoRczCallback
     */
    private void sendWakeUpCommand(final LRRResultWithInfoRczCallback callback) {
        LRRLoggerExtensionsKt.debug(this, "sendWakeUpCommand", "");
        // Replaces RCZManager's command callback; each of its four hooks returns early when
        // callback is null.
        RCZManager.getInstance().setRCZCommandCallback(new RCZCommandCallback() {
            @Override
            public void onFailure(String correlationId, RCZError rczError) {
                if (callback == null) {
                    return;
                }
                // Stored before the failure goes out, so doWakeUpRemote's failure log uses this
                // request's id.
                lastCorrelationId = correlationId;
                callback.onFailure(ErrorExtensionsKt.toLRRError(rczError));
            }

            @Override
            public void onSuccess(String correlationID) {
                if (callback == null) {
                    return;
                }
                callback.onSuccess(correlationID);
                lastCorrelationId = correlationID;
            }

            @Override
            public void onResult(boolean started) {
                if (callback == null) {
                    return;
                }
                // The started flag is forwarded with PollingType.WAKE_UP so the wake-up outcome is
                // followed up through pollingBigDataRefresh.
                pollingBigDataRefresh(PollingType.WAKE_UP, started, callback);
            }

            @Override
            public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
                // The gate opens while the OTP is asked; success closes it and resends the wake-up
                // request.
                isRemoteInProcess = false;
                if (callback == null) {
                    return;
                }
                callback.onNeedOTP(new LRRNeedOTPCallback() {
                    @Override
                    public void onOtpSuccess(String otpID) {
                        isRemoteInProcess = true;
                        RCZManager.getInstance().sendWakeUpRemoteRequest();
                    }

                    @Override
                    public void onOtpError(LRRError lrrError) {
                        // The OTP error goes to the client; the gate was already opened before the
                        // OTP request.
                        callback.onFailure(lrrError);
                    }
                });
            }
        });

        connectToMQTTBroker(new LRRConnectCallback() {
            @Override
            public void onSuccess() {
                Logger.get().v(getClass(), "LongRangeRemote", "sendWakeUpCommand", "sendWakeUpRemoteRequest");
                // Sent only after the connection is up; RCZ answers through the command callback
                // installed above.
                RCZManager.getInstance().sendWakeUpRemoteRequest();
            }

            @Override
            public void onError(LRRError lrrError) {
                Logger.get().w(getClass(), "LongRangeRemote", "sendWakeUpCommand", lrrError.toString());
                // No RCZ request was made, so a newly generated id is stored for doWakeUpRemote's
                // failure log.
                lastCorrelationId = CorrelationId.INSTANCE.generateCorrelationId();
                callback.onFailure(lrrError);
            }

            @Override
            public void onNeedOTP(final LRRNeedOTPCallback lrrNeedOTPCallback) {
                // The connection-level OTP goes back to the connection's callback; success closes
                // the gate first.
                isRemoteInProcess = false;
                callback.onNeedOTP(new LRRNeedOTPCallback() {
                    @Override
                    public void onOtpSuccess(String otpID) {
                        isRemoteInProcess = true;
                        lrrNeedOTPCallback.onOtpSuccess(otpID);
                    }

                    @Override
                    public void onOtpError(LRRError lrrError) {
                        callback.onFailure(lrrError);
                    }
                });
            }
        });
    }

    /**
     * Get LEV Information.
     * @param callback the callback that gets called with information or error
     */
    @Override
    public void getLEVInformation(final LRRGetVehicleInformationCallback callback) {
        LRRLoggerExtensionsKt.verbose(this, "getLEVInformation", "");
        if (callback == null) {
            LRRLoggerExtensionsKt.warning(this, "getLEVInformation", "callback is null, process cancelled");
            return;
        }
        // Raw BDCallback: the Object overrides cast and forward to the typed methods below, which
        // are extra methods of this anonymous class that overload resolution picks for a
        // BDVehicleInformation argument.
        BDFacade.getInstance().getLEVInformation(new BDCallback() {
            @Override
            public void onCachedData(Object obj) {
                onCachedData((BDVehicleInformation) obj);
            }

            @Override
            public void onSuccess(Object obj) {
                onSuccess((BDVehicleInformation) obj);
            }

            @Override
            public void onFailure(BDCError error) {
                LRRLoggerExtensionsKt.debug(this, "getLEVInformation::onFailure", "error: " + error);
                // A failed fetch falls back on BDFacade's saved snapshot; only without one does
                // the client get the converted error.
                if (BDFacade.getInstance().getSavedVehicleInformation() != null) {
                    lastVehicleInformation = new LRRVehicleInformation(BDFacade.getInstance().getSavedVehicleInformation());
                    // The client receives what lastVehicleInformation returns, not the instance built just
                    // above.
                    callback.onSuccess(lastVehicleInformation);
                } else {
                    // Without saved data the converted BD error is passed on.
                    callback.onFailure(ErrorExtensionsKt.toLRRError(error));
                }
            }

            public void onSuccess(BDVehicleInformation vehicleInformation) {
                LRRLoggerExtensionsKt.debug(this, "getLEVInformation::onSuccess", "vehicleInformation: " + vehicleInformation);
                // The client receives its own LRRVehicleInformation instance, separate from the
                // one passed to lastVehicleInformation.
                lastVehicleInformation = new LRRVehicleInformation(vehicleInformation);
                // Exceptions from the client are logged and swallowed so they do not reach
                // BDFacade. lastVehicleInformation has already been called by this point.
                try {
                    callback.onSuccess(new LRRVehicleInformation(vehicleInformation));
                } catch (Exception exception) {
                    LRRLoggerExtensionsKt.error(this, "getLEVInformation::onSuccess", "Exception thrown onSuccess", exception);
                    return;
                }
            }

            // Cached data also replace the snapshot and are forwarded, so a client may receive
            // onCachedData and later onSuccess for one call.
            public void onCachedData(BDVehicleInformation vehicleInformation) {
                LRRLoggerExtensionsKt.debug(this, "getLEVInformation::onCachedData", "vehicleInformation: " + vehicleInformation);
                lastVehicleInformation = new LRRVehicleInformation(vehicleInformation);
                try {
                    callback.onCachedData(new LRRVehicleInformation(vehicleInformation));
                } catch (Exception exception) {
                    LRRLoggerExtensionsKt.error(this, "getLEVInformation::onCachedData", "Exception thrown onCachedData", exception);
                    return;
                }
            }
        });
    }

    @Override
    public void refreshLEVInformation(final boolean forceWakeupRefresh, final LRRGetVehicleInformationCallback callback) {
        LRRLoggerExtensionsKt.verbose(this, "refreshLEVInformation", "forceWakeup: " + forceWakeupRefresh);
        if (callback == null) {
            LRRLoggerExtensionsKt.warning(this, "refreshLEVInformation", "callback is null, process cancelled");
            return;
        }
        BDFacade.getInstance().getLEVInformation(new BDCallback() {
            @Override
            public void onCachedData(Object obj) {
                onCachedData((BDVehicleInformation) obj);
            }

            @Override
            public void onSuccess(Object obj) {
                onSuccess((BDVehicleInformation) obj);
            }

            @Override
            public void onFailure(BDCError error) {
                LRRLoggerExtensionsKt.debug(this, "refreshLEVInformation::onFailure", "error: " + error);
                // Network problems are reported at once, without trying a wake-up.
                if (error instanceof BDCError.NetworkProblem) {
                    callback.onFailure(ErrorExtensionsKt.toLRRError(error));
                } else if (forceWakeupRefresh) {
                    doWakeUpRemote(callback);
                } else if (!VehicleInformationExtensionsKt.checkForRefresh(lastVehicleInformation)) {
                    // Calls the public getLEVInformation, which falls back on the saved snapshot
                    // if that fetch also fails.
                    LongRangeRemote.this.getLEVInformation(callback);
                } else {
                    doWakeUpRemote(callback);
                }
            }

            public void onSuccess(BDVehicleInformation vehicleInformation) {
                LRRLoggerExtensionsKt.debug(this, "refreshLEVInformation::onSuccess", "vehicleInformation: " + vehicleInformation);
                // This runs before the checkForRefresh call below, which reads through lastVehicleInformation.
                lastVehicleInformation = new LRRVehicleInformation(vehicleInformation);
                // With forceWakeupRefresh set, or when checkForRefresh returns true, the client
                // result comes from doWakeUpRemote and not from this success payload.
                if (forceWakeupRefresh) {
                    // A forced refresh wakes the vehicle even though fresh data just arrived.
                    doWakeUpRemote(callback);
                } else if (!VehicleInformationExtensionsKt.checkForRefresh(lastVehicleInformation)) {
                    // Fresh data that need no wake-up go to the client as a separate copy.
                    callback.onSuccess(new LRRVehicleInformation(vehicleInformation));
                } else {
                    doWakeUpRemote(callback);
                }
            }

            // Cached data is only logged. It is neither passed to lastVehicleInformation nor forwarded, so a
            // refresh can deliver onCachedData only through the getLEVInformation fallback in
            // onFailure.
            public void onCachedData(BDVehicleInformation data) {
                LRRLoggerExtensionsKt.debug(this, "refreshLEVInformation::onCachedData", "data: " + data);
            }
        });
    }

    public void subscribeToLRRNotifications(byte rczNotification, final LRRConnectCallback callback) {
        LRRLoggerExtensionsKt.verbose(this, "subscribeToLRRNotifications", "rczNotification: " + rczNotification);
        if (callback == null) {
            LRRLoggerExtensionsKt.warning(this, "subscribeToLRRNotifications", "callback is null, process cancelled");
            return;
        }
        // The subscription is registered before connecting, and this method does not undo it when
        // the connection fails.
        RCZManager.getInstance().subscribeToRczNotifications(rczNotification);
        connectToMQTTBroker(new LRRConnectCallback() {
            @Override
            public void onSuccess() {
                LRRLoggerExtensionsKt.debug(this, "subscribeToLRRNotifications::connectToMQTTBroker::onSuccess", "");
                callback.onSuccess();
            }

            @Override
            public void onError(LRRError error) {
                LRRLoggerExtensionsKt.debug(this, "subscribeToLRRNotifications::connectToMQTTBroker::onError", "error: " + error);
                try {
                    callback.onError(error);
                } catch (Exception exception) {
                    LRRLoggerExtensionsKt.error(this, "getLEVInformation::connectToMQTTBroker::onError", "Exception thrown onError", exception);
                    return;
                }
            }

            @Override
            public void onNeedOTP(final LRRNeedOTPCallback needOTPCallback) {
                LRRLoggerExtensionsKt.debug(this, "subscribeToLRRNotifications::connectToMQTTBroker::onNeedOTP", "");
                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String otp) {
                            LRRLoggerExtensionsKt.debug(this, "subscribeToLRRNotifications::connectToMQTTBroker::onNeedOTP::onOtpSuccess", "");
                            // The OTP goes back to the connection's callback.
                            needOTPCallback.onOtpSuccess(otp);
                        }

                        @Override
                        public void onOtpError(LRRError error) {
                            LRRLoggerExtensionsKt.debug(this, "subscribeToLRRNotifications::connectToMQTTBroker::onNeedOTP::onOtpError", "error: " + error);
                            try {
                                // An OTP error reaches the caller as onError; the subscription
                                // registered above stays.
                                callback.onError(error);
                            } catch (Exception exception) {
                                LRRLoggerExtensionsKt.error(this, "getLEVInformation::connectToMQTTBroker::onNeedOTP::onOtpError", "Exception thrown onError", exception);
                                return;
                            }
                        }
                    });
                } catch (Exception exception) {
                    LRRLoggerExtensionsKt.error(this, "getLEVInformation::connectToMQTTBroker::onNeedOTP", "Exception thrown onError", exception);
                    return;
                }
            }
        });
    }

    public void sendDoorsCommand(final DoorsAction action, final LRRGetLEVDoorsCallBack callback, final LRRCommandVehicleCallback vehicleCallback) {
        // Lock and unlock install nearly identical callbacks. They differ in the errors for
        // statuses 2362, 2329, 2380 and 2382, in the polling type, and in OTP handling: lock
        // resends the command with the OTP, while unlock hands the OTP back to the connector's
        // callback.
        if (action == DoorsAction.lock) {
            RCZCommandCallback rczCallback = new RCZCommandCallback() {

                                @Override
                                public void onFailure(String correlationId, RCZError error) {
                                    String message;
                                    LRRError lrrError;
                                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onFailure", "error: " + error);
                                    if (error instanceof RCZError.ServerError) {
                                        RCZError.ServerError errorResult = (RCZError.ServerError) error;
                                        // Log keys use a local index except for 2329, which keeps
                                        // its status; for 2362, 2380 and 2382 the key carries the
                                        // error's own message instead of the server body. Status
                                        // 2361 with body b logs "1: b" and reports
                                        // AllVHLDoorsLockedError.
                                        switch (errorResult.getStatus()) {
                                            default:
                                                message = errorResult.getStatus() + ": " + errorResult.getBody();
                                                // Unmapped statuses keep the converted error and log
                                                // "status: body".
                                                lrrError = ErrorExtensionsKt.toLRRError(error);
                                                break;
                                            case 2360:
                                                message = "0: " + errorResult.getBody();
                                                lrrError = LRRError.AllVHLDoorsUnlockedError.INSTANCE;
                                                break;
                                            case 2361:
                                                message = "1: " + errorResult.getBody();
                                                lrrError = LRRError.AllVHLDoorsLockedError.INSTANCE;
                                                break;
                                            case 2362:
                                                lrrError = LRRError.LockDoorOpenError.INSTANCE;
                                                message = "2: " + lrrError.getMessage();
                                                break;
                                            case 2329:
                                                message = "2329: " + errorResult.getBody();
                                                lrrError = LRRError.LockSevNotStopError.INSTANCE;
                                                break;
                                            case 2380:
                                                lrrError = LRRError.LockRequestRefusedError.INSTANCE;
                                                message = "3: " + lrrError.getMessage();
                                                break;
                                            case 2381:
                                                message = "4: " + errorResult.getBody();
                                                lrrError = LRRError.UnknownReasonError.INSTANCE;
                                                break;
                                            case 2382:
                                                lrrError = LRRError.LockCidInsideError.INSTANCE;
                                                message = "5: " + lrrError.getMessage();
                                                break;
                                        }
                                    } else {
                                        lrrError = ErrorExtensionsKt.toLRRError(error);
                                        message = lrrError.toString();
                                    }
                                    // Elapsed milliseconds since the value returned by startCommandDate.
                                    // If that value is 1500 ms before now, 1500 is logged. The
                                    // same accessor is read again on the next call to supply the
                                    // log's start argument.
                                    long timeToResponse = System.currentTimeMillis() - startCommandDate;
                                    // The log record is sent and the isRemoteInProcess flag is cleared
                                    // before the client callback runs. Both therefore happen
                                    // whatever the client does inside onFailure.
                                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId(correlationId, false, message, timeToResponse, startCommandDate, R.string.resource_doors, 0L);
                                    // Across this method, isRemoteInProcess is set to false on every
                                    // failure and OTP-request path. It is set to true only once an
                                    // OTP has been supplied.
                                    isRemoteInProcess = false;
                                    try {
                                        callback.onFailure(lrrError);
                                    } catch (Exception ex) {
                                        LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onFailure", "Exception thrown onFailure", ex);
                                    }
                                }

                                @Override
                                public void onSuccess(String correlationID) {
                                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onSuccess", "correlationID: " + correlationID);
                                    try {
                                        // The client is notified before lastCorrelationId stores the
                                        // correlation ID. If the client's onSuccess throws, the ID
                                        // is not stored.
                                        callback.onSuccess(correlationID);
                                        lastCorrelationId = correlationID;
                                    } catch (Exception ex) {
                                        LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onSuccess", "Exception thrown onSuccess", ex);
                                    }
                                }

                                @Override
                                public void onResult(boolean result) {
                                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onResult", "result: " + result);
                                    // The vehicle callback, when given, hears that the vehicle
                                    // received the command before polling confirms the lock.
                                    if (vehicleCallback == null) {
                                    } else {
                                        vehicleCallback.onVehicleReceiveCommand();
                                    }
                                    try {
                                        // Passes the result, the client callback and
                                        // PollingType.LOCK to pollingBigDataRefresh. Any exception is
                                        // logged, not rethrown.
                                        pollingBigDataRefresh(PollingType.LOCK, result, callback);
                                    } catch (Exception ex) {
                                        LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onResult", "Exception thrown onResult", ex);
                                    }
                                }

                                @Override
                                public void onNeedOTP(final RCZNeedOTPCallback rczCallback) {
                                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onNeedOTP", "");
                                    isRemoteInProcess = false;
                                    try {
                                        // The client answers through this wrapper. On success or
                                        // error it updates the isRemoteInProcess flag before acting.
                                        callback.onNeedOTP(new LRRNeedOTPCallback() {
                                            @Override
                                            public void onOtpSuccess(String otp) {
                                                LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onNeedOTP::onOtpSuccess", "");
                                                isRemoteInProcess = true;
                                                // The action is mapped to the connector's
                                                // DoorsAction by constant name; a name absent there
                                                // would make valueOf throw IllegalArgumentException.
                                                RCZManager.getInstance().sendDoorsCommand(otp, com.obreno.mmx.rczconnector.bo.doors.DoorsAction.valueOf(action.name()));
                                            }

                                            @Override
                                            public void onOtpError(LRRError error) {
                                                // The gate reopens before the client hears of the
                                                // OTP error.
                                                isRemoteInProcess = false;
                                                try {
                                                    callback.onFailure(error);
                                                } catch (Exception ex) {
                                                    LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onNeedOTP::onResult", "Exception thrown onOtpError", ex);
                                                }
                                            }

                                        });
                                    } catch (Exception ex) {
                                        LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onNeedOTP", "Exception thrown onNeedOTP", ex);
                                    }
                                }

                            };

                            // Installed before connecting, so the response to the request sent on
                            // connection success finds it.
                            RCZManager.getInstance().setRCZCommandCallback(rczCallback);
        } else {
            RCZCommandCallback rczCallback = new RCZCommandCallback() {

                                @Override
                                public void onFailure(String correlationId, RCZError error) {
                                    String message;
                                    LRRError lrrError;
                                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onFailure", "error: " + error);
                                    if (error instanceof RCZError.ServerError) {
                                        RCZError.ServerError errorResult = (RCZError.ServerError) error;
                                        // Same key rules as the lock branch, with the unlock
                                        // errors for 2362, 2329, 2380 and 2382.
                                        switch (errorResult.getStatus()) {
                                            default:
                                                message = errorResult.getStatus() + ": " + errorResult.getBody();
                                                lrrError = ErrorExtensionsKt.toLRRError(error);
                                                break;
                                            case 2360:
                                                message = "0: " + errorResult.getBody();
                                                lrrError = LRRError.AllVHLDoorsUnlockedError.INSTANCE;
                                                break;
                                            case 2361:
                                                message = "1: " + errorResult.getBody();
                                                lrrError = LRRError.AllVHLDoorsLockedError.INSTANCE;
                                                break;
                                            case 2362:
                                                lrrError = LRRError.UnlockDoorOpenError.INSTANCE;
                                                message = "2: " + lrrError.getMessage();
                                                break;
                                            case 2329:
                                                message = "2329: " + errorResult.getBody();
                                                lrrError = LRRError.UnlockSevNotStopError.INSTANCE;
                                                break;
                                            case 2380:
                                                lrrError = LRRError.UnlockRequestRefusedError.INSTANCE;
                                                message = "3: " + lrrError.getMessage();
                                                break;
                                            case 2381:
                                                message = "4: " + errorResult.getBody();
                                                lrrError = LRRError.UnknownReasonError.INSTANCE;
                                                break;
                                            case 2382:
                                                lrrError = LRRError.UnlockCidInsideError.INSTANCE;
                                                message = "5: " + lrrError.getMessage();
                                                break;
                                        }
                                    } else {
                                        lrrError = ErrorExtensionsKt.toLRRError(error);
                                        message = lrrError.toString();
                                    }
                                    // Same elapsed-time calculation as the lock handler: now minus
                                    // the value from startCommandDate.
                                    long timeToResponse = System.currentTimeMillis() - startCommandDate;
                                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId(correlationId, false, message, timeToResponse, startCommandDate, R.string.resource_doors, 0L);
                                    isRemoteInProcess = false;
                                    try {
                                        callback.onFailure(lrrError);
                                    } catch (Exception ex) {
                                        LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onFailure", "Exception thrown onFailure", ex);
                                    }
                                }

                                @Override
                                public void onSuccess(String correlationID) {
                                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onSuccess", "correlationID: " + correlationID);
                                    try {
                                        callback.onSuccess(correlationID);
                                        lastCorrelationId = correlationID;
                                    } catch (Exception ex) {
                                        LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onSuccess", "Exception thrown onSuccess", ex);
                                    }
                                }

                                @Override
                                public void onResult(boolean result) {
                                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onResult", "result: " + result);
                                    if (vehicleCallback == null) {
                                    } else {
                                        vehicleCallback.onVehicleReceiveCommand();
                                    }
                                    try {
                                        // Polls until the doors read unlocked.
                                        pollingBigDataRefresh(PollingType.UNLOCK, result, callback);
                                    } catch (Exception ex) {
                                        LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onResult", "Exception thrown onResult", ex);
                                    }
                                }

                                @Override
                                public void onNeedOTP(final RCZNeedOTPCallback rczcallback) {
                                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onNeedOTP", "");
                                    isRemoteInProcess = false;
                                    try {
                                        callback.onNeedOTP(new LRRNeedOTPCallback() {
                                            @Override
                                            public void onOtpSuccess(String otp) {
                                                LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onNeedOTP::onOtpSuccess", "");
                                                isRemoteInProcess = true;
                                                // The OTP goes back to the connector's pending
                                                // callback, unlike the lock branch, which resends
                                                // the command.
                                                rczcallback.onOtpSuccess(otp);
                                            }

                                            @Override
                                            public void onOtpError(LRRError error) {
                                                LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onNeedOTP::onOtpError", "error: " + error);
                                                isRemoteInProcess = false;
                                                try {
                                                    callback.onFailure(error);
                                                } catch (Exception ex) {
                                                    LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onNeedOTP::onOtpError", "Exception thrown onResult", ex);
                                                }
                                            }

                                        });
                                    } catch (Exception ex) {
                                        LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onNeedOTP", "Exception thrown onNeedOTP", ex);
                                    }
                                }

                            };

                            RCZManager.getInstance().setRCZCommandCallback(rczCallback);
        }
        // Shared by both actions: the command is sent only once the connection succeeds.
        connectToMQTTBroker(new LRRConnectCallback() {
            @Override
            public void onSuccess() {
                LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::connectToMQTTBroker::onSuccess", "");
                // Sent without an OTP; if one is needed, the installed callback's onNeedOTP
                // handles the retry.
                RCZManager.getInstance().sendDoorsCommand(com.obreno.mmx.rczconnector.bo.doors.DoorsAction.valueOf(action.name()));
            }

            @Override
            public void onError(LRRError error) {
                LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::connectToMQTTBroker::onError", "error: " + error);
                // A connection failure ends the command; no log is sent for it here.
                isRemoteInProcess = false;
                try {
                    callback.onFailure(error);
                } catch (Exception ex) {
                    LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::connectToMQTTBroker::onError", "Exception thrown onError", ex);
                }
            }

            @Override
            public void onNeedOTP(final LRRNeedOTPCallback lrrNeedOTPCallback) {
                LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::connectToMQTTBroker::onNeedOTP", "");
                isRemoteInProcess = false;
                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String otp) {
                            LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::connectToMQTTBroker::onNeedOTP::onOtpSuccess", "");
                            isRemoteInProcess = true;
                            // Closes the gate again and returns the OTP to the connection's
                            // callback; the command is sent from onSuccess once connected.
                            lrrNeedOTPCallback.onOtpSuccess(otp);
                        }

                        @Override
                        public void onOtpError(LRRError error) {
                            LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::connectToMQTTBroker::onNeedOTP::onOtpError", "error: " + error);
                            isRemoteInProcess = false;
                            try {
                                callback.onFailure(error);
                            } catch (Exception ex) {
                                LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::connectToMQTTBroker::onNeedOTP::onOtpError", "Exception thrown onOtpError", ex);
                            }
                        }

                    });
                } catch (Exception ex) {
                    LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::connectToMQTTBroker::onNeedOTP", "Exception thrown onNeedOTP", ex);
                }
            }

        });
    }

    /**
     * @param longRangeRemoteCallback the callback to receive the answer
     */
    public void sendHornCommand(final LRRGetLEVHornCallBack longRangeRemoteCallback) {
        LRRLoggerExtensionsKt.verbose(this, "sendHornCommand", "");
        // A null callback only logs; the gate is untouched.
        if (longRangeRemoteCallback == null) {
          LRRLoggerExtensionsKt.warning(this, "sendHornCommand", "callback is null, process cancelled");
        } else if (isRemoteInProcess) {
          LRRError.CommandOngoing commandOngoing = LRRError.CommandOngoing.INSTANCE;
          LRRLoggerExtensionsKt.warning(this, "sendHornCommand", commandOngoing);
          // Refused without touching the running command's timing.
          longRangeRemoteCallback.onFailure(commandOngoing);
        } else {
            // Start time for every horn log.
            startCommandDate = System.currentTimeMillis();
            isRemoteInProcess = true;
            // Installed before connecting, and replaces any earlier command callback.
            RCZManager.getInstance().setRCZCommandCallback(new RCZCommandCallback() {
                @Override
                public void onFailure(String correlationId, RCZError error) {
                    LRRLoggerExtensionsKt.debug(this, "sendHornCommand::onFailure", "error: " + error);
                    LRRError lrrError = ErrorExtensionsKt.toLRRError(error);
                    String statusDesc = lrrError.toString();
                    // Only statuses 2329 and 2358 get horn errors, logged as "0: body" and "1:
                    // body"; others keep the converted error and its toString.
                    if (!(error instanceof RCZError.ServerError)) {
                    } else {
                        switch (((RCZError.ServerError) error).getStatus()) {
                            case 2329:
                                statusDesc = "0: " + ((RCZError.ServerError) error).getBody();
                                lrrError = LRRError.HornSevNotStopError.INSTANCE;
                                break;
                            case 2358:
                                statusDesc = "1: " + ((RCZError.ServerError) error).getBody();
                                lrrError = LRRError.HornTimeError.INSTANCE;
                                break;
                            default:
                                break;
                        }
                    }
                    // The failure log uses the correlation id RCZ passed with the failure.
                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId(correlationId, false, statusDesc, System.currentTimeMillis() - startCommandDate, startCommandDate, R.string.resource_horn, 0L);
                    isRemoteInProcess = false;
                    try {
                        longRangeRemoteCallback.onFailure(lrrError);
                    } catch (Exception e) {
                        LRRLoggerExtensionsKt.error(this, "sendHornCommand::onFailure", "Exception thrown onFailure", e);
                    }
                }

                @Override
                public void onSuccess(String correlationID) {
                    LRRLoggerExtensionsKt.debug(this, "sendHornCommand::onSuccess", "correlationID: " + correlationID);
                    try {
                        longRangeRemoteCallback.onSuccess(correlationID);
                        lastCorrelationId = correlationID;
                    } catch (Exception e) {
                        LRRLoggerExtensionsKt.error(this, "sendHornCommand::onFailure", "Exception thrown onSuccess", e);
                    }
                }

                @Override
                public void onResult(boolean result) {
                    LRRLoggerExtensionsKt.debug(this, "sendHornCommand::onResult", "result: " + result);
                    // The horn command ends on onResult, with no polling; the log records the
                    // result flag and the id saved in onSuccess.
                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId(lastCorrelationId, result, "OK", System.currentTimeMillis() - startCommandDate, startCommandDate, R.string.resource_horn, 0L);
                    // The gate reopens before the client receives the result.
                    isRemoteInProcess = false;
                    try {
                        longRangeRemoteCallback.onResult(result);
                    } catch (Exception e) {
                        LRRLoggerExtensionsKt.error(this, "sendHornCommand::onFailure", "Exception thrown onSuccess", e);
                    }
                }

                @Override
                public void onNeedOTP(RCZNeedOTPCallback needOTPCallBack) {
                    LRRLoggerExtensionsKt.debug(this, "sendHornCommand::onNeedOTP", "");
                    // The gate opens while the OTP is asked; onOtpSuccess closes it and resends.
                    isRemoteInProcess = false;
                    try {
                        longRangeRemoteCallback.onNeedOTP(new LRRNeedOTPCallback() {
                            @Override
                            public void onOtpSuccess(String otp) {
                                LRRLoggerExtensionsKt.debug(this, "sendHornCommand::onNeedOTP::onOtpSuccess", "");
                                isRemoteInProcess = true;
                                // The OTP resends the horn request through RCZManager.
                                RCZManager.getInstance().sendHornCommand(otp);
                            }

                            @Override
                            public void onOtpError(LRRError error) {
                                LRRLoggerExtensionsKt.debug(this, "sendHornCommand::onNeedOTP::onOtpError", "error: " + error);
                                isRemoteInProcess = false;
                                try {
                                    longRangeRemoteCallback.onFailure(error);
                                } catch (Exception e) {
                                    LRRLoggerExtensionsKt.error(this, "sendHornCommand::onNeedOTP::onOtpError", "Exception thrown onOtpError", e);
                                }
                            }

                        });
                    } catch (Exception e) {
                        LRRLoggerExtensionsKt.error(this, "sendHornCommand::onNeedOTP", "Exception thrown onNeedOTP", e);
                    }
                }

            });
            connectToMQTTBroker(new LRRConnectCallback() {
                @Override
                public void onSuccess() {
                    LRRLoggerExtensionsKt.debug(this, "sendHornCommand::onNeedOTP", "");
                    // Sent only after the connection is up.
                    RCZManager.getInstance().sendHornCommand();
                }

                @Override
                public void onError(LRRError error) {
                    Logger.get().w(getClass(), "LongRangeRemote", "sendHornCommand.onError", error.toString());
                    isRemoteInProcess = false;
                    try {
                        longRangeRemoteCallback.onFailure(error);
                    } catch (Exception e) {
                        Logger.get().e(getClass(), "LongRangeRemote", "connectToMQTTBroker::onError", e.toString());
                    }
                }

                @Override
                public void onNeedOTP(final LRRNeedOTPCallback lrrNeedOTPCallback) {
                    isRemoteInProcess = false;
                    try {
                        longRangeRemoteCallback.onNeedOTP(new LRRNeedOTPCallback() {
                            @Override
                            public void onOtpSuccess(String otp) {
                                // the OTP value itself is kept out of the log
                                Logger.get().d(getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpSuccess", "OTP received");
                                isRemoteInProcess = true;
                                lrrNeedOTPCallback.onOtpSuccess(otp);
                            }

                            @Override
                            public void onOtpError(LRRError error) {
                                isRemoteInProcess = false;
                                try {
                                    Logger.get().w(getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpError", error.toString());
                                    longRangeRemoteCallback.onFailure(error);
                                } catch (Exception e) {
                                    Logger.get().e(getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpError", e.toString());
                                }
                            }

                        });
                    } catch (Exception e) {
                        Logger.get().e(getClass(), "LongRangeRemote", "connectToMQTTBroker::onNeedOTP", e.toString());
                    }
                }

            });
        }
    }

	private void setNotificationCallbackForChargingWhilePolling(final LRRScheduleChargingCallback callback) {
        LRRLoggerExtensionsKt.debug(LongRangeRemote.this,"setNotificationCallbackForChargingWhilePolling","");
        // Replaces RCZManager's notification callback; only charge interruption is handled here,
        // and precond interruption is ignored.
        RCZManager.getInstance().setRczNotificationCallback(new RCZNotificationCallback() {
				@Override
				public void didReceiveChargeInterrupted(RCZVehiculeInfo rczVehiculeInfo) {
                    Logger.get().w(getClass(), "LongRangeRemote", "setRczNotificationCallback::didReceiveChargeInterrupted", "RCZVehiculeInfo: " + rczVehiculeInfo);
                    // The stop takes effect at the next pollingRunnable run, which removes the
                    // pending posts; a fetch in flight still completes.
                    flagStopPolling = true;
                    // The gate reopens so a new command can start at once.
                    isRemoteInProcess = false;
                    // Both charge flags are reset so the next polling starts from their defaults.
                    pollingCheckStartCharge = false;
                    pollingStartNow = false;
                    // Removes this handler from RCZManager before the client is told.
                    RCZManager.getInstance().setRczNotificationCallback(null);
                    // The client is told before the log is sent, outside any try block.
                    callback.onFailure(LRRError.ChargingHmiStateError.INSTANCE);
                    // The failure is logged against the correlation id read through lastCorrelationId,
                    // with the resource_charging label and two durations measured up to now from
                    // the startCommandDate and startPollingDate timestamps.
                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId(lastCorrelationId, false, "9: hmi_state failure", System.currentTimeMillis() - startCommandDate, startCommandDate, R.string.resource_charging, startPollingDate == null ? 0L : System.currentTimeMillis() - startPollingDate);
                }

				@Override
				public void didReceivePrecondInterrupted(RCZVehiculeInfo rczVehiculeInfo) {
                }


	});
	}

	private void setNotificationCallbackForPrecondWhilePolling(final Boolean startNow, final LRRSchedulePrecondCallback callback) {
        LRRLoggerExtensionsKt.debug(LongRangeRemote.this,"setNotificationCallbackForPrecondWhilePolling","");

        // Replaces RCZManager's notification callback; only precond interruption is handled, and
        // charge interruption is ignored.
        RCZManager.getInstance().setRczNotificationCallback(new RCZNotificationCallback() {
				private static final boolean assertionsDisabled;

		static {
            // Since this is always true, the null check in the try block below never runs. An
            // unmapped cause therefore reaches the log call with a null errorToPropagate, and
            // PreconditioningResponse is reported instead.
            assertionsDisabled = true;
        }

				@Override
				public void didReceiveChargeInterrupted(RCZVehiculeInfo rczVehiculeInfo) {
                }

				@Override
				public void didReceivePrecondInterrupted(RCZVehiculeInfo rczVehiculeInfo) {
                    LRRError.ServerError errorToPropagate;
                    Logger.get().w(getClass(), "LongRangeRemote", "setRczNotificationCallback::didReceivePrecondInterrupted", "RCZVehicleInfo= " + rczVehiculeInfo);
                    // Only a start-now request is ended by the interruption; for a program change
                    // the event is ignored and polling goes on.
                    if (startNow == true) {
                        flagStopPolling = true;
                        isRemoteInProcess = false;
                        // Removes this handler before the cause is mapped.
                        RCZManager.getInstance().setRczNotificationCallback(null);

                        //Retrieve info about the reason of failure of preconditioning
                        if (rczVehiculeInfo == null) {
                            errorToPropagate = null;
                        } else if (rczVehiculeInfo.getPrecondState() == null) {
                            errorToPropagate = null;
                        } else if (rczVehiculeInfo.getPrecondState().getState() == null) {
                            errorToPropagate = null;
                        } else {
                            PreconditioningState precondRefusedCause = rczVehiculeInfo.getPrecondState().getState();
                            // Five refusal causes map to a ServerError built from the state's
                            // value and the cause's failure message; any other cause leaves
                            // errorToPropagate null.
                            switch (precondRefusedCause) {
                                case RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_FUEL_LEVEL:
                                    errorToPropagate = new LRRError.ServerError(PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_FUEL_LEVEL.getValue(), LRRPreconditioningFailureCause.LOW_FUEL_LEVEL.getFailureMessage());
                                    break;
                                case RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_SOC_BATTERY:
                                    errorToPropagate = new LRRError.ServerError(PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_SOC_BATTERY.getValue(), LRRPreconditioningFailureCause.LOW_BATTERY.getFailureMessage());
                                    break;
                                case RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_DOORS_OPEN_OR_UNLOCK:
                                    errorToPropagate = new LRRError.ServerError(PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_DOORS_OPEN_OR_UNLOCK.getValue(), LRRPreconditioningFailureCause.DOOR_OPENED.getFailureMessage());
                                    break;
                                case RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_TOO_MANY_ACTIVE:
                                    errorToPropagate = new LRRError.ServerError(PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_TOO_MANY_ACTIVE.getValue(), LRRPreconditioningFailureCause.TOO_MANY_UNUSED_PROG.getFailureMessage());
                                    break;
                                case RCZ_VEHICLE_PRECOND_STATUS_DEFECT:
                                    errorToPropagate = new LRRError.ServerError(PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_DEFECT.getValue(), LRRPreconditioningFailureCause.DEFECT.getFailureMessage());
                                    break;
                                default:
                                    errorToPropagate = null;
                                    break;
                            }
                        }
                        try {
                            if (assertionsDisabled) {
                            } else {
                                if (errorToPropagate == null) {
                                    AssertionError assertionError = new AssertionError();
                                    throw assertionError;
                                }
                            }
                            // Unmapped causes fall back to PreconditioningResponse.
                            final LRRError failure = errorToPropagate != null ? errorToPropagate : LRRError.PreconditioningResponse.INSTANCE;
                            Logger.get().w(getClass(), "LongRangeRemote", "setRczNotificationCallback::didReceivePrecondInterrupted", failure.toString());
                            // The client is told before the log is sent; both are inside the try.
                            callback.onFailure(failure);
                            RCZManager instance = RCZManager.getInstance();
                            String lastCorrelationId = LongRangeRemote.this.lastCorrelationId;
                            // Both durations run from the timestamps read through startCommandDate and
                            // startPollingDate up to now. The startCommandDate value is also passed
                            // unchanged.
                            long elapsedTime = System.currentTimeMillis() - startCommandDate;
                            long secondElapsedTime = startPollingDate == null ? 0L : System.currentTimeMillis() - startPollingDate;
                            String reason = null;
                            if (errorToPropagate == null) {
                            } else {
                                if (errorToPropagate instanceof LRRError.ServerError) {
                                    // Mapped causes log "value: message" from the ServerError.
                                    StringBuilder statusBuilder = new StringBuilder().append(errorToPropagate.getStatus()).append(": ");
                                    reason = statusBuilder.append(errorToPropagate.getBody()).toString();
                                } else {
                                }
                            }
                            // This line is reached only when errorToPropagate is null, so the
                            // reported error's code and message are logged.
                            if (reason == null) {
                                reason = failure.getCode() + ": " + failure.getMessage();
                            }
                            // Logged with the preconditioning resource and both durations.
                            instance.sendLogsForRequestWithCorrelationId(lastCorrelationId, false, reason, elapsedTime, startCommandDate, R.string.resource_preconditioning, secondElapsedTime);
                        } catch (Exception e) {
                            Logger.get().e(getClass(), "LongRangeRemote", "setRczNotificationCallback::didReceivePrecondInterrupted", e.toString());
                            return;
                        }
                    } else {
                    }
                }


	});
	}

	private void setImmediateChargingCallbackWithPolling(final boolean startNow,final String nextDeferredChargingDate, final LRRScheduleChargingCallback callback, final LRRCommandVehicleCallback vehicleCallback) {
        LRRLoggerExtensionsKt.debug(LongRangeRemote.this,"setImmediateChargingCallbackWithPolling","");
        // Replaces RCZManager's command callback for the immediate charge.
        RCZManager.getInstance().setRCZCommandCallback(new RCZCommandCallback() {
				@Override
				public void onFailure(final String correlationId, final RCZError error) {
                    Logger.get().w(getClass(), "LongRangeRemote", "setRCZCommandCallback::onFailure", error.toString());
                    // isRemoteInProcess is set to false and the notification callback is cleared even
                    // when callback is null.
                    isRemoteInProcess = false;
                    RCZManager.getInstance().setRczNotificationCallback(null);
                    if (callback == null) {
                    } else {
                        // The status mapping and logging follow the charging rules of
                        // callOnFailureCallbackWithTry.
                        callOnFailureWithPolling(correlationId, callback, ErrorExtensionsKt.toLRRError(error), RemoteType.CHARGING, "setChargingCallbackWithPolling");
                    }
                }

				@Override
				public void onSuccess(final String correlationID) {
                    try {
                        Logger.get().d(getClass(), "LongRangeRemote", "setRCZCommandCallback::onSuccess", "correlationID= " + correlationID);
                        // callback.onSuccess runs before lastCorrelationId. If the callback throws,
                        // lastCorrelationId is not called with this correlation ID.
                        callback.onSuccess(correlationID);
                        lastCorrelationId = correlationID;
                    } catch (Exception e) {
                        Logger.get().e(getClass(), "LongRangeRemote", "setRCZCommandCallback::onSuccess", e.toString());
                        return;
                    }
                }

				@Override
				public void onResult(final boolean started) {
                    Logger.get().d(getClass(), "LongRangeRemote", "setRCZCommandCallback::onResult", "started= " + started);
                    if (vehicleCallback == null) {
                    } else {
                        vehicleCallback.onVehicleReceiveCommand();
                    }
                    // pollingStartNow receives startNow before pollingBigDataRefresh starts polling.
                    pollingStartNow = startNow;
                    // isChargeStartedOrStopped then waits for IN_PROGRESS or FINISHED when
                    // startNow is true, or for STOPPED when it is false.
                    pollingBigDataRefresh(PollingType.CHARGE_START_NOW, started, callback);
                }

				@Override
				public void onNeedOTP(final RCZNeedOTPCallback rczNeedOTPCallback) {
                    // isRemoteInProcess gets false while the OTP is pending. onOtpSuccess sets it back to
                    // true just before sending again.
                    isRemoteInProcess = false;
                    try {
                        callback.onNeedOTP(new LRRNeedOTPCallback() {
							@Override
							public void onOtpSuccess(final String otp) {
                                Logger.get().d(getClass(), "LongRangeRemote", "setRCZCommandCallback::onOtpSuccess", "OTP received");
                                // isRemoteInProcess is set to true before the request is sent again, in
                                // both branches below.
                                isRemoteInProcess = true;

                                if (nextDeferredChargingDate == null) {
                                    // A null date sends hour 0 and minute 0 with the OTP.
                                    RCZManager.getInstance().sendStartChargingRemoteRequestWithTime(otp, startNow, 0, 0);
                                } else {// Calculate time (hours and minutes) from ISO8601 period
                                    // and send time parameters to shedule deferrred charging date
                                    Calendar calEnd = Calendar.getInstance();
                                    Date dateEnd = Utils.ISO8601PeriodToDate(nextDeferredChargingDate);
                                    calEnd.setTime(dateEnd);
                                    RCZManager instance = RCZManager.getInstance();
                                    boolean chargeNow = startNow;
                                    // HOUR_OF_DAY is in the range 0 to 23 rather than on a 12-hour clock.
                                    int hour = calEnd.get(Calendar.HOUR_OF_DAY);
                                    int minute = calEnd.get(Calendar.MINUTE);
                                    instance.sendStartChargingRemoteRequestWithTime(otp, chargeNow, hour, minute);
                                }
                            }

							@Override
							public void onOtpError(final LRRError error) {
                                // The notification callback is cleared and isRemoteInProcess is set to
                                // false before the caller is told, so no polling notification
                                // follows an OTP error.
                                RCZManager.getInstance().setRczNotificationCallback(null);
                                isRemoteInProcess = false;
                                try {
                                    Logger.get().w(getClass(), "LongRangeRemote", "setRCZCommandCallback::onOtpError", error.toString());
                                    callback.onFailure(error);
                                } catch (Exception e) {
                                    Logger.get().e(getClass(), "LongRangeRemote", "setRCZCommandCallback::onOtpError", e.toString());
                                    return;
                                }
                            }


						});
                    } catch (Exception e) {
                        Logger.get().e(getClass(), "LongRangeRemote", "setRCZCommandCallback::onNeedOTP", e.toString());
                        return;
                    }
                }


	});
	}

    /**
     * Asks BDFacade for LEV information once. The callback below either finishes the polling or
     * reposts pollingRunnable on pollingHandler for another round. A fetch failure ends the polling at
     * once, even before the deadline.
     */
    private void runPolling() {
        LRRLoggerExtensionsKt.debug(this, "runPolling", "");
        // One fetch per round; each callback branch either ends the polling or reposts
        // pollingRunnable.
        BDFacade.getInstance().getLEVInformation(new BDCallback<BDVehicleInformation>() {
            @Override
            public void onFailure(BDCError error) {
                int resourceId = 0;
                // A fetch failure ends the command at once: the gate reopens and the interruption
                // callback is removed before the client is told.
                isRemoteInProcess = false;
                RCZManager.getInstance().setRczNotificationCallback(null);
                try {
                    LRRError lrrError = ErrorExtensionsKt.toLRRError(error);
                    Logger.get().w(getClass(), "LongRangeRemote", "getLEVInformation::onFailure", lrrError.toString());
                    // The client hears first; the log then records the fetch error's code and
                    // message.
                    pollingCallback.onFailure(lrrError);
                    // The resource id for the failure log is chosen by polling type.
                    switch (pollingType) {
                        case PRECOND_START_NOW:
                        case PRECOND_PROGRAM:
                            resourceId = R.string.resource_preconditioning;
                            break;
                        case CHARGE_START_NOW:
                        case CHARGE_NEXT_DEFERRED:
                            resourceId = R.string.resource_charging;
                            break;
                        case WAKE_UP:
                            resourceId = R.string.resource_wake_up;
                            break;
                        case UNLOCK:
                        case LOCK:
                            resourceId = R.string.resource_doors;
                            break;
                        default:
                            break;
                    }
                    // Both values are wall-clock millisecond differences. For example, startCommandDate
                    // = 1,000,000 and a current time of 1,004,500 give requestElapsed = 4500 ms.
                    long startElapsed = System.currentTimeMillis() - startPollingDate;
                    long requestElapsed = System.currentTimeMillis() - startCommandDate;
                    // Logged after the client hears of the failure.
                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId(lastCorrelationId, false, error.getCode() + ": " + error.getMessage(), requestElapsed, startCommandDate, resourceId, startElapsed);
                } catch (Exception exception) {
                    Logger.get().e(getClass(), "LongRangeRemote", "getLEVInformation::onFailure", exception.toString());
                    return;
                }
            }

            @Override
            public void onSuccess(BDVehicleInformation bdVehicleInformation) {
                // Time taken once, when the fetched data arrive, for every deadline check below.
                Calendar now = Calendar.getInstance();
                Logger.get().d(getClass(), "LongRangeRemote", "getLEVInformation::onSuccess", bdVehicleInformation.toString());
                // Stays null unless a success check passes; after the switch, null selects the
                // failure path.
                LRRVehicleInformation lrrVehicleInformation = null;
                int resourceId = 0;
                switch (pollingType) {
                    case PRECOND_START_NOW: {
                        resourceId = R.string.resource_preconditioning;
                        // The same pollingDateRCZReceivedCode0 Date is also the reference for the hijacking and
                        // wake-up checks.
                        Date dateCode = pollingDateRCZReceivedCode0;
                        // Start-now waits until the precond reads ENABLED after the baseline.
                        if (isPrecondStarted(bdVehicleInformation, dateCode)) {
                            // The confirmed data replace the baseline.
                            lastVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                            isRemoteInProcess = false;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            // A separate copy goes to the client.
                            lrrVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                            long startElapsed = System.currentTimeMillis() - startPollingDate;
                            long requestElapsed = System.currentTimeMillis() - startCommandDate;
                            // Success log: result true, reason "OK", then request and polling
                            // durations.
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(lastCorrelationId, true, "OK", requestElapsed, startCommandDate, resourceId, startElapsed);
                            break;
                        }
                        // Expected state not reached yet: poll again until the deadline
                        if (now.before(runPollingTimeout)) {
                            Handler handler = pollingHandler;
                            Runnable runnable = pollingRunnable;
                            // Seconds to milliseconds: the default 4 gives a 4000 ms wait before
                            // the next round.
                            long delay = pollingDelay * 1000;
                            handler.postDelayed(runnable, delay);
                            return;
                        }
                        long startElapsed = System.currentTimeMillis() - startPollingDate;
                        long requestElapsed = System.currentTimeMillis() - startCommandDate;
                        // The timeout is logged here; the client failure is sent after the switch.
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(lastCorrelationId, false, "8: Polling Timeout", requestElapsed, startCommandDate, resourceId, startElapsed);
                        isRemoteInProcess = false;
                        RCZManager.getInstance().setRczNotificationCallback(null);
                        break;
                    }
                    case PRECOND_PROGRAM: {
                        resourceId = R.string.resource_preconditioning;
                        // Same flow as START_PRECONDITIONING, but the match is decided by
                        // isPrecondStopedOrProgramChange instead of isPrecondStarted.
                        if (isPrecondStopedOrProgramChange(bdVehicleInformation, pollingDateRCZReceivedCode0)) {
                            lastVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                            isRemoteInProcess = false;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            lrrVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                            long startElapsed = System.currentTimeMillis() - startPollingDate;
                            long requestElapsed = System.currentTimeMillis() - startCommandDate;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(lastCorrelationId, true, "OK", requestElapsed, startCommandDate, resourceId, startElapsed);
                            break;
                        }
                        if (now.before(runPollingTimeout)) {
                            Handler handler = pollingHandler;
                            Runnable runnable = pollingRunnable;
                            long delay = pollingDelay * 1000;
                            handler.postDelayed(runnable, delay);
                            return;
                        }
                        long startElapsed = System.currentTimeMillis() - startPollingDate;
                        long requestElapsed = System.currentTimeMillis() - startCommandDate;
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(lastCorrelationId, false, "8: Polling Timeout", requestElapsed, startCommandDate, resourceId, startElapsed);
                        isRemoteInProcess = false;
                        RCZManager.getInstance().setRczNotificationCallback(null);
                        break;
                    }
                    case CHARGE_START_NOW: {
                        resourceId = R.string.resource_charging;
                        // Takes the raw BDVehicleInformation, whereas isDeferredChargingDateChanged and isVehicleDoorsStateChanged
                        // take an LRRVehicleInformation built from it.
                        if (isChargeStartedOrStopped(bdVehicleInformation)) {
                            lastVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                            isRemoteInProcess = false;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            lrrVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                            long startElapsed = System.currentTimeMillis() - startPollingDate;
                            long requestElapsed = System.currentTimeMillis() - startCommandDate;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(lastCorrelationId, true, "OK", requestElapsed, startCommandDate, resourceId, startElapsed);
                            break;
                        }
                        if (now.before(runPollingTimeout)) {
                            Handler handler = pollingHandler;
                            Runnable runnable = pollingRunnable;
                            long delay = pollingDelay * 1000;
                            handler.postDelayed(runnable, delay);
                            return;
                        }
                        long startElapsed = System.currentTimeMillis() - startPollingDate;
                        long requestElapsed = System.currentTimeMillis() - startCommandDate;
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(lastCorrelationId, false, "8: Polling Timeout", requestElapsed, startCommandDate, resourceId, startElapsed);
                        isRemoteInProcess = false;
                        RCZManager.getInstance().setRczNotificationCallback(null);
                        break;
                    }
                    case CHARGE_NEXT_DEFERRED: {
                        resourceId = R.string.resource_charging;
                        // If either pollingCheckStartCharge or pollingStartNow is false, only the isDeferredChargingDateChanged
                        // check at the bottom of this case decides.
                        if (!pollingCheckStartCharge) {
                        } else {
                            if (pollingStartNow) {
                                // Both an immediate and a deferred charge are pending
                                // With both flags set, success needs isChargeStartedOrStopped and isDeferredChargingDateChanged
                                // to hold together. Either one alone leads to a retry or a
                                // timeout.
                                if (!isChargeStartedOrStopped(bdVehicleInformation)) {
                                } else {
                                    // Both conditions must hold in the same round.
                                    if (isDeferredChargingDateChanged(new LRRVehicleInformation(bdVehicleInformation))) {
                                        lastVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                                        isRemoteInProcess = false;
                                        RCZManager.getInstance().setRczNotificationCallback(null);
                                        lrrVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                                        long startElapsed = System.currentTimeMillis() - startPollingDate;
                                        long requestElapsed = System.currentTimeMillis() - startCommandDate;
                                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(lastCorrelationId, true, "OK", requestElapsed, startCommandDate, resourceId, startElapsed);
                                        break;
                                    }
                                    // Falling out of this branch reaches the retry and timeout
                                    // steps just below, never the single isDeferredChargingDateChanged check further
                                    // down.
                                }
                                // Either check failing in this branch retries until the deadline.
                                if (now.before(runPollingTimeout)) {
                                    Handler handler = pollingHandler;
                                    Runnable runnable = pollingRunnable;
                                    long delay = pollingDelay * 1000;
                                    handler.postDelayed(runnable, delay);
                                    return;
                                }
                                // The combined-check timeout is logged here and then ends in the
                                // failure path, where the error may be refined.
                                long startElapsed = System.currentTimeMillis() - startPollingDate;
                                long requestElapsed = System.currentTimeMillis() - startCommandDate;
                                RCZManager.getInstance().sendLogsForRequestWithCorrelationId(lastCorrelationId, false, "8: Polling Timeout", requestElapsed, startCommandDate, resourceId, startElapsed);
                                isRemoteInProcess = false;
                                RCZManager.getInstance().setRczNotificationCallback(null);
                                break;
                            }
                        }
                        // Single check: the next deferred date now differs from the baseline.
                        if (isDeferredChargingDateChanged(new LRRVehicleInformation(bdVehicleInformation))) {
                            lastVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                            isRemoteInProcess = false;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            lrrVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                            long startElapsed = System.currentTimeMillis() - startPollingDate;
                            long requestElapsed = System.currentTimeMillis() - startCommandDate;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(lastCorrelationId, true, "OK", requestElapsed, startCommandDate, resourceId, startElapsed);
                            break;
                        }
                        if (now.before(runPollingTimeout)) {
                            Handler handler = pollingHandler;
                            Runnable runnable = pollingRunnable;
                            long delay = pollingDelay * 1000;
                            handler.postDelayed(runnable, delay);
                            return;
                        }
                        long startElapsed = System.currentTimeMillis() - startPollingDate;
                        long requestElapsed = System.currentTimeMillis() - startCommandDate;
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(lastCorrelationId, false, "8: Polling Timeout", requestElapsed, startCommandDate, resourceId, startElapsed);
                        isRemoteInProcess = false;
                        RCZManager.getInstance().setRczNotificationCallback(null);
                        break;
                    }
                    case WAKE_UP: {
                        resourceId = R.string.resource_wake_up;
                        Locale locale = Locale.getDefault();
                        // Format used only for the debug entry below.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy HH'h'mm'm'ss's'", locale);
                        // Without a last update a wake-up cannot be shown, so it counts as not
                        // yet.
                        if (bdVehicleInformation.getLastUpdate() == null) {
                        } else {
                            // Strictly after. A last update equal to pollingDateRCZReceivedCode0 does not count as
                            // a wake-up.
                            if (bdVehicleInformation.getLastUpdate().after(pollingDateRCZReceivedCode0)) {
                                Logger.get().d(getClass(), "LongRangeRemote", "WAKEUP -> time", "DateCode0 : " + simpleDateFormat.format(pollingDateRCZReceivedCode0)
                                        + "\tVehicleLastUpdate : "
                                        + simpleDateFormat.format(bdVehicleInformation.getLastUpdate()));
                                lastVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                                lrrVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                                isRemoteInProcess = false;
                                long startElapsed = System.currentTimeMillis() - startPollingDate;
                                long requestElapsed = System.currentTimeMillis() - startCommandDate;
                                RCZManager.getInstance().sendLogsForRequestWithCorrelationId(lastCorrelationId, true, "OK", requestElapsed, startCommandDate, resourceId, startElapsed);
                                break;
                            }
                        }
                        if (now.before(runPollingTimeout)) {
                            Handler handler = pollingHandler;
                            Runnable runnable = pollingRunnable;
                            long delay = pollingDelay * 1000;
                            handler.postDelayed(runnable, delay);
                            return;
                        }
                        long startElapsed = System.currentTimeMillis() - startPollingDate;
                        long requestElapsed = System.currentTimeMillis() - startCommandDate;
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(lastCorrelationId, false, "8: Polling Timeout", requestElapsed, startCommandDate, resourceId, startElapsed);
                        isRemoteInProcess = false;
                        RCZManager.getInstance().setRczNotificationCallback(null);
                        break;
                    }
                    case UNLOCK:
                    case LOCK: {
                        resourceId = R.string.resource_doors;
                        // The door check reads only the new state, through a copy built from the
                        // fetched data.
                        if (isVehicleDoorsStateChanged(pollingType, new LRRVehicleInformation(bdVehicleInformation))) {
                            lastVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                            isRemoteInProcess = false;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            lrrVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                            long startElapsed = System.currentTimeMillis() - startPollingDate;
                            long requestElapsed = System.currentTimeMillis() - startCommandDate;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(lastCorrelationId, true, "OK", requestElapsed, startCommandDate, resourceId, startElapsed);
                            break;
                        }
                        if (now.before(runPollingTimeout)) {
                            Handler handler = pollingHandler;
                            Runnable runnable = pollingRunnable;
                            long delay = pollingDelay * 1000;
                            handler.postDelayed(runnable, delay);
                            return;
                        }
                        long startElapsed = System.currentTimeMillis() - startPollingDate;
                        long requestElapsed = System.currentTimeMillis() - startCommandDate;
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(lastCorrelationId, false, "8: Polling Timeout", requestElapsed, startCommandDate, resourceId, startElapsed);
                        isRemoteInProcess = false;
                        RCZManager.getInstance().setRczNotificationCallback(null);
                        break;
                    }
                    // Types without a case leave lrrVehicleInformation null and end in the failure
                    // path with PollingTimeOut.
                    default:
                        break;
                }
                if (lrrVehicleInformation == null) {
                    // Polling ended without reaching the expected state
                    try {
                        // Default error for a polling that ended without confirmation.
                        LRRError error = new LRRError.PollingTimeOut();
                        // The error is refined only for CHARGE_NEXT_DEFERRED with both pollingCheckStartCharge
                        // and pollingStartNow true. Every other type keeps PollingTimeOut.
                        if (pollingType != PollingType.CHARGE_NEXT_DEFERRED) {
                        } else {
                            if (!pollingCheckStartCharge) {
                            } else if (!pollingStartNow) {
                            } else {
                                // isChargeStartedOrStopped false with isDeferredChargingDateChanged true selects
                                // IMMEDIATE_CHARGING_DISCARDED_HOUR_HAS_BEEN_CHANGE.
                                if (isChargeStartedOrStopped(bdVehicleInformation)) {
                                } else if (!isDeferredChargingDateChanged(new LRRVehicleInformation(bdVehicleInformation))) {
                                } else {
                                    error = new LRRError.ChargingDeferredFailure(ChargingResponseError.IMMEDIATE_CHARGING_DISCARDED_HOUR_HAS_BEEN_CHANGE.getCode(), ChargingResponseError.IMMEDIATE_CHARGING_DISCARDED_HOUR_HAS_BEEN_CHANGE.getMessage());
                                }
                                // isChargeStartedOrStopped true with isDeferredChargingDateChanged false selects
                                // IMMEDIATE_CHARGING_DISCARDED_CHARGE_HAS_BEEN_LAUNCHED. At most
                                // one of these two branches applies. When both checks are false,
                                // the error stays PollingTimeOut.
                                if (!isChargeStartedOrStopped(bdVehicleInformation)) {
                                } else if (isDeferredChargingDateChanged(new LRRVehicleInformation(bdVehicleInformation))) {
                                } else {
                                    error = new LRRError.ChargingDeferredFailure(ChargingResponseError.IMMEDIATE_CHARGING_DISCARDED_CHARGE_HAS_BEEN_LAUNCHED.getCode(), ChargingResponseError.IMMEDIATE_CHARGING_DISCARDED_CHARGE_HAS_BEEN_LAUNCHED.getMessage());
                                }
                                // Only a refined charging failure is logged here, as a second
                                // entry after the "8: Polling Timeout" entry from the switch.
                                if (!(error instanceof LRRError.ChargingDeferredFailure)) {
                                } else {
                                    long startElapsed = System.currentTimeMillis() - startPollingDate;
                                    long requestElapsed = System.currentTimeMillis() - startCommandDate;
                                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId(lastCorrelationId, false, error.toString(), requestElapsed, startCommandDate, resourceId, startElapsed);
                                }
                            }
                        }
                        // The last fetched data replace the baseline even on timeout, so the next
                        // command's concurrency check compares against them.
                        lastVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                        pollingStartNow = false;
                        pollingCheckStartCharge = false;
                        isRemoteInProcess = false;
                        // The client gets the failure last, after every flag is reset.
                        pollingCallback.onFailure(error);
                    } catch (Exception e) {
                        Logger.get().e(getClass(), "LongRangeRemote", "runpolling -> onSuccess -> timeout", "Callback onFailure exception", e);
                        return;
                    }
                } else {
                    // The flags are reset before the client gets the started flag from RCZ with
                    // the confirmed information.
                    isRemoteInProcess = false;
                    pollingStartNow = false;
                    pollingCheckStartCharge = false;
                    try {
                        pollingCallback.onResult(pollingStarted, lrrVehicleInformation);
                    } catch (Exception e) {
                        Logger.get().e(getClass(), "LongRangeRemote", "runpolling", "Callback onSuccess exception", e);
                        return;
                    }
                }
            }

            @Override
            public void onCachedData(BDVehicleInformation bdVehicleInformation) {
            }
        });
    }

    private void connectToMQTTBroker(final LRRConnectCallback callback) {
        LRRLoggerExtensionsKt.debug(this, "connectToMQTTBroker", "");
        // RCZManager holds one connect callback: the callers waiting for the same connection are
        // kept here, and its success or error reaches each of them once.
        synchronized (waitingConnections) {
            waitingConnections.add(callback);
        }
        // Each call installs a new connect callback over the previous one; because it drains the
        // shared list, callers queued by earlier calls are still answered.
        RCZManager.getInstance().setRczConnectCallback(new RCZconnectCallback() {
            @Override
            public void onSuccess() {
                // The list is taken before notifying, so a caller that reconnects from inside its
                // callback joins a fresh list.
                for (LRRConnectCallback waiting : takeWaitingConnections()) {
                    waiting.onSuccess();
                }
            }

            @Override
            public void onError(RCZError rczError) {
                for (LRRConnectCallback waiting : takeWaitingConnections()) {
                    // Each waiting caller receives its own converted error.
                    waiting.onError(ErrorExtensionsKt.toLRRError(rczError));
                }
            }

            @Override
            public void needOTP(final RCZNeedOTPCallback rczNeedOTPCallback) {
                // An OTP supplied by a waiting caller is passed back to RCZ. An OTP error goes to
                // that caller's onError and is not sent back to RCZ, so it sees a failed
                // connection. Every waiting caller is asked, and waits again only once it gives an OTP.
                for (final LRRConnectCallback waiting : takeWaitingConnections()) {
                    // Each waiting caller is asked for an OTP in turn.
                    waiting.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String otp) {
                            // The caller rejoins the list before the OTP goes to RCZ, so it is
                            // there when the resulting success or error arrives.
                            synchronized (waitingConnections) {
                                waitingConnections.add(waiting);
                            }
                            rczNeedOTPCallback.onOtpSuccess(otp);
                        }

                        @Override
                        public void onOtpError(LRRError error) {
                            // An OTP error is reported to that caller only.
                            waiting.onError(error);
                        }
                    });
                }
            }

        });
        // With the service already started, the caller leaves the list and gets success at once;
        // other queued callers keep waiting for the connector's next event.
        if (RCZManager.getInstance().isStarted()) {
            synchronized (waitingConnections) {
                waitingConnections.remove(callback);
            }
            // Answered synchronously, before this method returns.
            callback.onSuccess();
        } else {
            // Otherwise the service is started and the caller waits in the list for the connect
            // callback.
            RCZManager.getInstance().startService();
        }
    }

    /**
     * Callers waiting for the broker connection, guarded by the list's own monitor.
     */
    private final List<LRRConnectCallback> waitingConnections = new ArrayList<>();

    /**
     * Copies and clears the list under the lock, so the callbacks run outside it.
     */
    private List<LRRConnectCallback> takeWaitingConnections() {
        synchronized (waitingConnections) {
            List<LRRConnectCallback> taken = new ArrayList<>(waitingConnections);
            waitingConnections.clear();
            return taken;
        }
    }
}
