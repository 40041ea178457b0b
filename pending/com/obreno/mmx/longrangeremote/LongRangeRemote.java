package com.obreno.mmx.longrangeremote;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import com.obreno.mmx.bigdataconnector.BDFacade;
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation;
import com.obreno.mmx.bigdataconnector.utils.VINHelper;
import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRResultWithInfoRczCallback;
import com.obreno.mmx.longrangeremote.enums.Environment;
import com.obreno.mmx.longrangeremote.enums.PollingType;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.util.EnvironmentExtensionsKt;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.enums.MQTTEnv;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.peldeto.mmx.utility.logger.util.Logger;
import java.util.Calendar;
import java.util.Date;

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
    private Handler pollingHandler;
    private int pollingDelay = 4;
    private int pollingTimeout = 60;
    private Date pollingDateRCZReceivedCode0;
    private Calendar runPollingTimeout;
    private PollingType pollingType;
    private LRRResultWithInfoRczCallback pollingCallback;
    private Long startCommandDate;
    private Long startPollingDate;
    private boolean pollingCheckStartCharge;
    private boolean pollingStartNow;
    private boolean flagStopPolling = false;
    private boolean pollingStarted;
    private final Runnable pollingRunnable = new Runnable() {
        @Override
        public void run() {
            LRRLoggerExtensionsKt.debug(this, "running", "polling");
            // A stop request is honoured at the next scheduled run, which stops polling instead of
            // polling again.
            if (flagStopPolling) {
                stopPolling();
                return;
            }

            runPolling();
        }
    };

    // States
    private LRRVehicleInformation lastVehicleInformation;
    private String lastCorrelationId;
    private boolean isGetOrRefreshPending;
    private boolean isRemoteInProcess;

    // Synchronize
    private final Object refreshSynchronized = new Object();

    /**
     * Only getInstance calls this, so the polling handler thread is set up once per instance.
     */
    private LongRangeRemote() {
        LRRLoggerExtensionsKt.info(this, "LongRangeRemote()", "");
        initializeHandlerThread();
    }

    /**
     * Get the unique instance of LongRangeRemote (Singleton)
     *
     * @return the instance of LongRangeRemote
     */
    public static LongRangeRemote getInstance() {
        // Created lazily on the first call; later calls return the same object.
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
            LRRLoggerExtensionsKt.warning(this, "configureVin", "RczManager is null, please call method configure(Context context) before");
            return;
        }

        // Surrounding whitespace is removed before validation, and the trimmed value is what gets
        // passed on.
        String vinValidated = vin.trim();

        // A blank VIN reports MissingParams; a non-blank one that fails VINHelper reports
        // InvalidParams.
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

        // Saved vehicle information is kept only when its VIN equals the trimmed VIN; otherwise it
        // is removed, so data from another vehicle is never loaded into lastVehicleInformation.
        BDVehicleInformation bdVehicleInformation = BDFacade.getInstance().getSavedVehicleInformation();
        if (bdVehicleInformation == null) {
            //clear the old vehicle information
            BDFacade.getInstance().removeSavedVehicleInformation();
        } else {
            if (bdVehicleInformation.getVin().equals(vinValidated)) {
                lastVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
            } else {
                //clear the old vehicle information
                BDFacade.getInstance().removeSavedVehicleInformation();
            }
        }

        // With a null callback, the VIN is still configured for RCZ and big data, but no broker
        // connection is attempted.
        if (callback == null) {
            LRRLoggerExtensionsKt.warning(this, "configureVin", "callback is null, please call this method with a callback");
            return;
        }
        boolean isSubscribedToAnyNotification = RCZManager.getInstance().isSubscribedToAnyNotification();
        // Already subscribed: no new broker connection is needed
        if (isSubscribedToAnyNotification) {
            Logger.get().v(this.getClass(), "LongRangeRemote", "configureVin", "isSubscribedToAnyNotification= false");
            callback.onSuccess();
            return;
        }
        connectToMQTTBroker(new LRRConnectCallback() {
            @Override
            public void onSuccess() {
                LRRLoggerExtensionsKt.debug(this, "configureVin::connectToMQTTBroker::success", "");

                // Exceptions from client callbacks are caught and logged so they do not propagate
                // back into the broker connection code.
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
                    // The client's OTP code goes back to the connection's OTP callback, but an OTP
                    // error is reported through the client's onError rather than the connection's
                    // callback.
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

        // The application context is passed so the long-lived managers do not keep a shorter-lived
        // context alive.
        RCZManager.getInstance().configure(context.getApplicationContext());
        // Every environment other than PROD maps to the PREPROD broker.
        RCZManager.getInstance().configureEnvironment(environment == Environment.PROD ? MQTTEnv.PROD : MQTTEnv.PREPROD);
        BDFacade.getInstance().configure(context.getApplicationContext(), EnvironmentExtensionsKt.toBDEnvironment(environment));
    }

}
