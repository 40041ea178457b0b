package com.obreno.mmx.longrangeremote;

import android.os.Handler;
import android.os.HandlerThread;
import com.obreno.mmx.bigdataconnector.BDCallback;
import com.obreno.mmx.bigdataconnector.BDFacade;
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation;
import com.obreno.mmx.bigdataconnector.models.BDCError;
import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRGetVehicleInformationCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.util.ErrorExtensionsKt;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.util.VehicleInformationExtensionsKt;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.manager.RCZManager;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Client-side entry point for LEV information and remote notifications. Vehicle information
 * requests go through BDFacade, and notification subscriptions go through RCZManager.
 */
public class LongRangeRemote implements LRRIBigData {

    private static transient boolean[] $jacocoData;

    /**
     * Both values stay 0 until configurePolling is called. They are kept exactly as given, with no
     * range check.
     */
    private int pollingDelay, pollingTimeout;

    /**
     * Read by unsubscribeToLRRNotifications. While it is true, the disconnect branch there is
     * skipped even when no subscriptions are left.
     */
    private boolean isRemoteInProcess;

    private Handler pollingHandler;

    private HandlerThread thread;

    /**
     * Sets the polling delay and timeout values used when polling during an ongoing remote action on the vehicle.
     * @param delay the polling interval value
     * @param timeout the polling duration value
     */
    public void configurePolling(int delay, int timeout) {
        boolean[] $jacocoInit = $jacocoInit();
        LRRLoggerExtensionsKt.verbose(this, "configurePolling", "delay: " + delay + ", timeout: " + timeout);
        this.pollingDelay = delay;
        this.pollingTimeout = timeout;
        $jacocoInit[35] = true;
    }

    /**
     * Returns the version of the library
     * @return the version number of the library
     */
    public String getVersion() {
        $jacocoInit()[36] = true;
        return "2.2.53";
    }

    public int getPollingDelay() {
        boolean[] $jacocoInit = $jacocoInit();
        LRRLoggerExtensionsKt.verbose(this, "getPollingDelay", "");
        int i = this.pollingDelay;
        $jacocoInit[37] = true;
        return i;
    }

    public int getPollingTimeout() {
        boolean[] $jacocoInit = $jacocoInit();
        LRRLoggerExtensionsKt.verbose(this, "getPollingTimeout", "");
        int i = this.pollingTimeout;
        $jacocoInit[38] = true;
        return i;
    }

    /**
     * Get LEV Information.
     * @param callback the callback that gets called with information or error
     */
    @Override
    public void getLEVInformation(final LRRGetVehicleInformationCallback callback) {
        boolean[] $jacocoInit = $jacocoInit();
        LRRLoggerExtensionsKt.verbose(this, "getLEVInformation", "");
        // A null callback only logs a warning. No request is sent and nothing is reported.
        if (callback == null) {
            $jacocoInit[39] = true;
            LRRLoggerExtensionsKt.warning(this, "getLEVInformation", "callback is null, process cancelled");
            $jacocoInit[40] = true;
            return;
        }
        BDFacade.getInstance().getLEVInformation(new BDCallback() {
            private static transient boolean[] $jacocoData;

            {
                boolean[] $jacocoInit = $jacocoInit();
                $jacocoInit[0] = true;
            }

            private static boolean[] $jacocoInit() {
                boolean[] $jacocoInit = $jacocoData;
                if ($jacocoInit == null) {
                    $jacocoInit = Offline.getProbes(-2818146357559043615L,
                            "com/obreno/mmx/longrangeremote/LongRangeRemote$3", 21);
                    $jacocoData = $jacocoInit;
                }
                return $jacocoInit;
            }

            // The untyped overrides cast the payload to BDVehicleInformation and hand off to the
            // typed overloads below. Any other payload type fails with ClassCastException.
            @Override
            public void onCachedData(Object obj) {
                boolean[] $jacocoInit = $jacocoInit();
                onCachedData((BDVehicleInformation) obj);
                $jacocoInit[19] = true;
            }

            @Override
            public void onSuccess(Object obj) {
                boolean[] $jacocoInit = $jacocoInit();
                onSuccess((BDVehicleInformation) obj);
                $jacocoInit[20] = true;
            }

            @Override
            public void onFailure(BDCError error) {
                boolean[] $jacocoInit = $jacocoInit();
                LRRLoggerExtensionsKt.debug(this, "getLEVInformation::onFailure", "error: " + error);
                $jacocoInit[1] = true;
                // When saved vehicle information exists, the failure is turned into onSuccess, so
                // the client sees onFailure only when nothing was saved. Exceptions thrown by the
                // client callback are not caught on this path.
                if (BDFacade.getInstance().getSavedVehicleInformation() != null) {
                    $jacocoInit[2] = true;
                    LongRangeRemote.access$302(LongRangeRemote.this,
                            new LRRVehicleInformation(BDFacade.getInstance().getSavedVehicleInformation()));
                    $jacocoInit[3] = true;
                    // The client receives what access$300 returns, not the instance built just
                    // above.
                    callback.onSuccess(LongRangeRemote.access$300(LongRangeRemote.this));
                    $jacocoInit[4] = true;
                } else {
                    callback.onFailure(ErrorExtensionsKt.toLRRError(error));
                    $jacocoInit[5] = true;
                }
                $jacocoInit[6] = true;
            }

            public void onSuccess(BDVehicleInformation vehicleInformation) {
                boolean[] $jacocoInit = $jacocoInit();
                LRRLoggerExtensionsKt.debug(this, "getLEVInformation::onSuccess", "vehicleInformation: " + vehicleInformation);
                $jacocoInit[7] = true;
                // The client receives its own LRRVehicleInformation instance, separate from the
                // one passed to access$302.
                LongRangeRemote.access$302(LongRangeRemote.this, new LRRVehicleInformation(vehicleInformation));
                // Exceptions from the client are logged and swallowed so they do not reach
                // BDFacade. access$302 has already been called by this point.
                try {
                    $jacocoInit[8] = true;
                    callback.onSuccess(new LRRVehicleInformation(vehicleInformation));
                } catch (Exception exception) {
                    $jacocoInit[10] = true;
                    LRRLoggerExtensionsKt.error(this, "getLEVInformation::onSuccess", "Exception thrown onSuccess", exception);
                    $jacocoInit[11] = true;
                    $jacocoInit[12] = true;
                    return;
                }
                $jacocoInit[9] = true;
                $jacocoInit[12] = true;
            }

            public void onCachedData(BDVehicleInformation vehicleInformation) {
                boolean[] $jacocoInit = $jacocoInit();
                LRRLoggerExtensionsKt.debug(this, "getLEVInformation::onCachedData", "vehicleInformation: " + vehicleInformation);
                $jacocoInit[13] = true;
                LongRangeRemote.access$302(LongRangeRemote.this, new LRRVehicleInformation(vehicleInformation));
                try {
                    $jacocoInit[14] = true;
                    callback.onCachedData(new LRRVehicleInformation(vehicleInformation));
                } catch (Exception exception) {
                    $jacocoInit[16] = true;
                    LRRLoggerExtensionsKt.error(this, "getLEVInformation::onCachedData", "Exception thrown onCachedData", exception);
                    $jacocoInit[17] = true;
                    $jacocoInit[18] = true;
                    return;
                }
                $jacocoInit[15] = true;
                $jacocoInit[18] = true;
            }
        });
        $jacocoInit[41] = true;
    }

    @Deprecated
    public void refreshLEVInformation(final LRRGetVehicleInformationCallback callback) {
        boolean[] $jacocoInit = $jacocoInit();
        // This behaves the same as refreshLEVInformation(false, callback).
        refreshLEVInformation(false, callback);
        $jacocoInit[42] = true;
    }

    @Override
    public void refreshLEVInformation(final boolean forceWakeupRefresh, final LRRGetVehicleInformationCallback callback) {
        boolean[] $jacocoInit = $jacocoInit();
        LRRLoggerExtensionsKt.verbose(this, "refreshLEVInformation", "forceWakeup: " + forceWakeupRefresh);
        // A null callback only logs a warning. No request is sent and nothing is reported.
        if (callback == null) {
            $jacocoInit[43] = true;
            LRRLoggerExtensionsKt.warning(this, "refreshLEVInformation", "callback is null, process cancelled");
            $jacocoInit[44] = true;
            return;
        }
        BDFacade.getInstance().getLEVInformation(new BDCallback() {
            private static transient boolean[] $jacocoData;

            {
                boolean[] $jacocoInit = $jacocoInit();
                $jacocoInit[0] = true;
            }

            private static boolean[] $jacocoInit() {
                boolean[] $jacocoInit = $jacocoData;
                if ($jacocoInit == null) {
                    $jacocoInit = Offline.getProbes(-1360169345533059989L,
                            "com/obreno/mmx/longrangeremote/LongRangeRemote$4", 18);
                    $jacocoData = $jacocoInit;
                }
                return $jacocoInit;
            }

            // This is the same cast-and-forward bridge as in getLEVInformation.
            @Override
            public void onCachedData(Object obj) {
                boolean[] $jacocoInit = $jacocoInit();
                onCachedData((BDVehicleInformation) obj);
                $jacocoInit[16] = true;
            }

            @Override
            public void onSuccess(Object obj) {
                boolean[] $jacocoInit = $jacocoInit();
                onSuccess((BDVehicleInformation) obj);
                $jacocoInit[17] = true;
            }

            @Override
            public void onFailure(BDCError error) {
                boolean[] $jacocoInit = $jacocoInit();
                LRRLoggerExtensionsKt.debug(this, "refreshLEVInformation::onFailure", "error: " + error);
                // A NetworkProblem fails the call at once, even with forceWakeupRefresh set, and
                // unlike getLEVInformation this branch never falls back to saved vehicle
                // information.
                if (error instanceof BDCError.NetworkProblem) {
                    $jacocoInit[1] = true;
                    callback.onFailure(ErrorExtensionsKt.toLRRError(error));
                    $jacocoInit[2] = true;
                } else if (forceWakeupRefresh) {
                    $jacocoInit[3] = true;
                    LongRangeRemote.access$400(LongRangeRemote.this, callback);
                    $jacocoInit[5] = true;
                } else if (!VehicleInformationExtensionsKt.checkForRefresh(LongRangeRemote.access$300(LongRangeRemote.this))) {
                    LongRangeRemote.this.getLEVInformation(callback);
                    $jacocoInit[6] = true;
                } else {
                    $jacocoInit[4] = true;
                    LongRangeRemote.access$400(LongRangeRemote.this, callback);
                    $jacocoInit[5] = true;
                }
                $jacocoInit[7] = true;
            }

            public void onSuccess(BDVehicleInformation vehicleInformation) {
                boolean[] $jacocoInit = $jacocoInit();
                LRRLoggerExtensionsKt.debug(this, "refreshLEVInformation::onSuccess", "vehicleInformation: " + vehicleInformation);
                $jacocoInit[8] = true;
                // This runs before the checkForRefresh call below, which reads through access$300.
                LongRangeRemote.access$302(LongRangeRemote.this, new LRRVehicleInformation(vehicleInformation));
                $jacocoInit[9] = true;
                // With forceWakeupRefresh set, or when checkForRefresh returns true, the client
                // result comes from access$400 and not from this success payload.
                if (forceWakeupRefresh) {
                    $jacocoInit[10] = true;
                    LongRangeRemote.access$400(LongRangeRemote.this, callback);
                    $jacocoInit[12] = true;
                } else if (!VehicleInformationExtensionsKt.checkForRefresh(LongRangeRemote.access$300(LongRangeRemote.this))) {
                    callback.onSuccess(new LRRVehicleInformation(vehicleInformation));
                    $jacocoInit[13] = true;
                } else {
                    $jacocoInit[11] = true;
                    LongRangeRemote.access$400(LongRangeRemote.this, callback);
                    $jacocoInit[12] = true;
                }
                $jacocoInit[14] = true;
            }

            // Cached data is only logged. It is neither passed to access$302 nor forwarded, so a
            // refresh can deliver onCachedData only through the getLEVInformation fallback in
            // onFailure.
            public void onCachedData(BDVehicleInformation data) {
                boolean[] $jacocoInit = $jacocoInit();
                LRRLoggerExtensionsKt.debug(this, "refreshLEVInformation::onCachedData", "data: " + data);
                $jacocoInit[15] = true;
            }
        });
        $jacocoInit[45] = true;
    }

    private void initializeHandlerThread() {
        boolean[] $jacocoInit = $jacocoInit();
        HandlerThread handlerThread = this.thread;
        // The existing thread is reused only when it is non-null, alive and not interrupted. Any
        // other state falls through and creates a fresh thread and handler. A replaced thread is
        // not quit here.
        if (handlerThread == null) {
            $jacocoInit[51] = true;
        } else if (!handlerThread.isAlive()) {
            $jacocoInit[52] = true;
        } else if (!this.thread.isInterrupted()) {
            $jacocoInit[53] = true;
            $jacocoInit[58] = true;
            return;
        } else {
            $jacocoInit[54] = true;
        }
        HandlerThread handlerThread2 = new HandlerThread("LongRangeRemote");
        this.thread = handlerThread2;
        $jacocoInit[55] = true;
        // start() must come before getLooper(). getLooper() returns null for an unstarted thread
        // and otherwise blocks until the looper exists.
        handlerThread2.start();
        $jacocoInit[56] = true;
        // The handler is replaced together with the thread, so work posted afterwards runs on the
        // current thread's looper.
        this.pollingHandler = new Handler(this.thread.getLooper());
        $jacocoInit[57] = true;
        $jacocoInit[58] = true;
    }

    public void subscribeToLRRNotifications(byte rczNotification, final LRRConnectCallback callback) {
        boolean[] $jacocoInit = $jacocoInit();
        LRRLoggerExtensionsKt.verbose(this, "subscribeToLRRNotifications", "rczNotification: " + rczNotification);
        // A null callback returns before subscribing, so the RCZManager subscriptions stay
        // unchanged.
        if (callback == null) {
            $jacocoInit[59] = true;
            LRRLoggerExtensionsKt.warning(this, "subscribeToLRRNotifications", "callback is null, process cancelled");
            $jacocoInit[60] = true;
            return;
        }
        // The subscription is registered before connecting. Nothing here removes it if the
        // connection later reports an error.
        RCZManager.getInstance().subscribeToRczNotifications(rczNotification);
        $jacocoInit[61] = true;
        connectToMQTTBroker(new LRRConnectCallback() {
            private static transient boolean[] $jacocoData;

            {
                boolean[] $jacocoInit = $jacocoInit();
                $jacocoInit[0] = true;
            }

            private static boolean[] $jacocoInit() {
                boolean[] $jacocoInit = $jacocoData;
                if ($jacocoInit == null) {
                    $jacocoInit = Offline.getProbes(7450042099746456730L,
                            "com/obreno/mmx/longrangeremote/LongRangeRemote$5", 13);
                    $jacocoData = $jacocoInit;
                }
                return $jacocoInit;
            }

            @Override
            public void onSuccess() {
                // This relay has no try/catch, unlike onError and onNeedOTP, so an exception from
                // the client's onSuccess propagates out of it.
                boolean[] $jacocoInit = $jacocoInit();
                LRRLoggerExtensionsKt.debug(this, "subscribeToLRRNotifications::connectToMQTTBroker::onSuccess", "");
                $jacocoInit[1] = true;
                callback.onSuccess();
                $jacocoInit[2] = true;
            }

            @Override
            public void onError(LRRError error) {
                boolean[] $jacocoInit = $jacocoInit();
                LRRLoggerExtensionsKt.debug(this, "subscribeToLRRNotifications::connectToMQTTBroker::onError", "error: " + error);
                try {
                    $jacocoInit[3] = true;
                    // Exceptions from the client's onError are logged and dropped so they do not
                    // escape this relay.
                    callback.onError(error);
                } catch (Exception exception) {
                    $jacocoInit[5] = true;
                    LRRLoggerExtensionsKt.error(this, "getLEVInformation::connectToMQTTBroker::onError", "Exception thrown onError", exception);
                    $jacocoInit[6] = true;
                    $jacocoInit[7] = true;
                    return;
                }
                $jacocoInit[4] = true;
                $jacocoInit[7] = true;
            }

            @Override
            public void onNeedOTP(final LRRNeedOTPCallback needOTPCallback) {
                boolean[] $jacocoInit = $jacocoInit();
                LRRLoggerExtensionsKt.debug(this, "subscribeToLRRNotifications::connectToMQTTBroker::onNeedOTP", "");
                try {
                    $jacocoInit[8] = true;
                    // The relay forwards a received code to needOTPCallback. An OTP error goes to
                    // the client's onError instead, so needOTPCallback only ever learns of
                    // success.
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        private static transient boolean[] $jacocoData;

                        {
                            boolean[] $jacocoInit = $jacocoInit();
                            $jacocoInit[0] = true;
                        }

                        private static boolean[] $jacocoInit() {
                            boolean[] $jacocoInit = $jacocoData;
                            if ($jacocoInit == null) {
                                $jacocoInit = Offline.getProbes(9199518256342657458L,
                                        "com/obreno/mmx/longrangeremote/LongRangeRemote$5$1", 8);
                                $jacocoData = $jacocoInit;
                            }
                            return $jacocoInit;
                        }

                        @Override
                        public void onOtpSuccess(String otp) {
                            boolean[] $jacocoInit = $jacocoInit();
                            LRRLoggerExtensionsKt.debug(this, "subscribeToLRRNotifications::connectToMQTTBroker::onNeedOTP::onOtpSuccess", "");
                            $jacocoInit[1] = true;
                            needOTPCallback.onOtpSuccess(otp);
                            $jacocoInit[2] = true;
                        }

                        @Override
                        public void onOtpError(LRRError error) {
                            boolean[] $jacocoInit = $jacocoInit();
                            LRRLoggerExtensionsKt.debug(this, "subscribeToLRRNotifications::connectToMQTTBroker::onNeedOTP::onOtpError", "error: " + error);
                            try {
                                $jacocoInit[3] = true;
                                callback.onError(error);
                            } catch (Exception exception) {
                                $jacocoInit[5] = true;
                                LRRLoggerExtensionsKt.error(this, "getLEVInformation::connectToMQTTBroker::onNeedOTP::onOtpError", "Exception thrown onError", exception);
                                $jacocoInit[6] = true;
                                $jacocoInit[7] = true;
                                return;
                            }
                            $jacocoInit[4] = true;
                            $jacocoInit[7] = true;
                        }
                    });
                } catch (Exception exception) {
                    $jacocoInit[10] = true;
                    LRRLoggerExtensionsKt.error(this, "getLEVInformation::connectToMQTTBroker::onNeedOTP", "Exception thrown onError", exception);
                    $jacocoInit[11] = true;
                    $jacocoInit[12] = true;
                    return;
                }
                $jacocoInit[9] = true;
                $jacocoInit[12] = true;
            }
        });
        $jacocoInit[62] = true;
    }

    public void configureChargingThreshold(int chargingThreshold) {
        boolean[] $jacocoInit = $jacocoInit();
        LRRLoggerExtensionsKt.verbose(this, "configureChargingThreshold", "threshold: " + chargingThreshold);
        $jacocoInit[63] = true;
        // The threshold is passed to RCZManager as given, with no range check here.
        RCZManager.getInstance().configureChargingThreshold(chargingThreshold);
        $jacocoInit[64] = true;
    }

    public void unsubscribeToLRRNotifications(byte rczNotification) {
        boolean[] $jacocoInit = $jacocoInit();
        LRRLoggerExtensionsKt.verbose(this, "unsubscribeToLRRNotifications", "rczNotification: " + rczNotification);
        $jacocoInit[65] = true;
        RCZManager.getInstance().unsubscribeToRczNotifications(rczNotification);
        $jacocoInit[66] = true;
        // This is checked after the unsubscribe, so the removed type no longer counts. The last
        // branch is reached only when no notification type remains and isRemoteInProcess is false.
        if (RCZManager.getInstance().isSubscribedToAnyNotification()) {
            $jacocoInit[67] = true;
        } else if (this.isRemoteInProcess) {
            $jacocoInit[68] = true;
        } else {
            $jacocoInit[69] = true;
            LRRLoggerExtensionsKt.debug(this, "unsubscribeToLRRNotifications", "start disconnecting");
            $jacocoInit[70] = true;
        }
        $jacocoInit[71] = true;
    }

}
