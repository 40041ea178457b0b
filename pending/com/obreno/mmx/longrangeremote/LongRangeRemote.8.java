package com.obreno.mmx.longrangeremote;

import com.obreno.mmx.bigdataconnector.utils.Utils;
import com.obreno.mmx.longrangeremote.callbacks.LRRCommandVehicleCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRScheduleChargingCallback;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.peldeto.mmx.utility.logger.util.Logger;
import java.util.Calendar;

// This file shows part of the LongRangeRemote class: the routines that schedule immediate
// and deferred charging and connect to the MQTT broker to send the request.
// Members of the class used here, declared in other parts:
//   static boolean access$502(LongRangeRemote remote, boolean isRemoteInProcess)
//   private void setNotificationCallbackForChargingWhilePolling(final LRRScheduleChargingCallback callback)
//   private void setImmediateChargingCallbackWithPolling(final boolean startNow, final String nextDeferredChargingDate, final LRRScheduleChargingCallback callback, final LRRCommandVehicleCallback vehicleCallback)
//   private void setDeferredChargingCallbackWithPolling(final boolean startNow, final boolean checkStartCharge, final String nextDeferredChargingDate, final LRRScheduleChargingCallback callback, final LRRCommandVehicleCallback vehicleCallback)
//   private void connectToMQTTBroker(final LRRConnectCallback callback)
public class LongRangeRemote implements LRRIBigData {
    private Long startCommandDate;

    /**
     * Immediate charging:
     * Register the charging callbacks with polling, connect to the MQTT broker,
     * then send the start charging request to RCZ
     */
    private void doScheduleImmediateCharging(final boolean startNow, final String nextDeferredChargingDate, final LRRScheduleChargingCallback callback, final LRRCommandVehicleCallback vehicleCallback) {
        // Stamped before the callbacks are registered, so each call records its own start time in
        // epoch milliseconds and overwrites the previous one.
        startCommandDate = System.currentTimeMillis();
        LRRLoggerExtensionsKt.debug(this, "doScheduleImmediateCharging", "startNow: " + startNow + ", nextDeferredChargingDate: " + nextDeferredChargingDate);
        // Both notification and polling callbacks are registered before the connection is opened,
        // so they are in place before onSuccess sends the request.
        setNotificationCallbackForChargingWhilePolling(callback);
        setImmediateChargingCallbackWithPolling(startNow, nextDeferredChargingDate, callback, vehicleCallback);

        // Open MQTT connection
        connectToMQTTBroker(new LRRConnectCallback() {
            @Override
            public void onSuccess() {
                Logger.get().d(getClass(), "LongRangeRemote", "doScheduleImmediateCharging::connectToMQTTBroker::onSuccess", "MQTT connected");
                // No deferred date: one shot immediate charge, hour and minute set to 0
                if (nextDeferredChargingDate == null) {
                    // The null case sends the same 0, 0 pair as a deferred time of midnight, so
                    // the request alone does not tell the two apart.
                    RCZManager.getInstance().sendStartChargingRemoteRequestWithTime(startNow, 0, 0);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    // Only hour and minute are read, in the device's default time zone, so the day
                    // part of the date is not sent. For example, a date resolving to 22:30 local
                    // time sends (startNow, 22, 30).
                    calendar.setTime(Utils.ISO8601PeriodToDate(nextDeferredChargingDate));

                    RCZManager.getInstance().sendStartChargingRemoteRequestWithTime(startNow, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                }
            }

            @Override
            public void onError(LRRError lrrError) {
                final String errorDescription = "scheduleCharging";
                final String tag = "connectToMQTTBroker::onError";
                Logger.get().w(getClass(), "LongRangeRemote", errorDescription, lrrError.toString());
                // Clears the in-process flag so a new remote command can start after a failed
                // connection.
                LongRangeRemote.access$502(LongRangeRemote.this, false);
                // Drops the notification callback registered above, so no late notification
                // reaches a caller that has already been told about the failure.
                RCZManager.getInstance().setRczNotificationCallback(null);

                // An exception thrown by the caller's onFailure is logged here and not passed back
                // to the connector.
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
                // The flag is cleared while waiting for the user's OTP. The notification callback
                // is kept, unlike in onError, so the flow can resume.
                LongRangeRemote.access$502(LongRangeRemote.this, false);

                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String otp) {
                            Logger.get().d(getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpSuccess", "OTP received");
                            // The flag is set again before the OTP is forwarded, so the command
                            // counts as in process once the connection retries.
                            LongRangeRemote.access$502(LongRangeRemote.this, true);
                            lrrNeedOTPCallback.onOtpSuccess(otp);
                        }

                        @Override
                        public void onOtpError(LRRError e) {
                            final String tag = "connectToMQTTBroker::onOtpError";
                            // An OTP failure ends the command the same way as a connection error:
                            // the callback is removed, the flag is cleared and the caller is
                            // notified.
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            LongRangeRemote.access$502(LongRangeRemote.this, false);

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
        startCommandDate = System.currentTimeMillis();
        LRRLoggerExtensionsKt.debug(this, "doScheduleDeferredCharging", "startNow: " + startNow + ", nextDeferredChargingDate: " + nextDeferredChargingDate);
        setNotificationCallbackForChargingWhilePolling(callback);
        // This is the only difference from the immediate flow: the deferred polling callback also
        // takes checkStartCharge.
        setDeferredChargingCallbackWithPolling(startNow, checkStartCharge, nextDeferredChargingDate, callback, vehicleCallback);

        // Open MQTT connection
        connectToMQTTBroker(new LRRConnectCallback() {
            @Override
            public void onSuccess() {
                Logger.get().d(getClass(), "LongRangeRemote", "doScheduleDeferredCharging::connectToMQTTBroker::onSuccess", "MQTT connected");

                if (nextDeferredChargingDate == null) {
                    // One shot immediate charge
                    RCZManager.getInstance().sendStartChargingRemoteRequestWithTime(startNow, 0, 0);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    // Same conversion as in the immediate flow: only the local hour and minute of
                    // the date are sent.
                    calendar.setTime(Utils.ISO8601PeriodToDate(nextDeferredChargingDate));
                    RCZManager.getInstance().sendStartChargingRemoteRequestWithTime(startNow, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                }
            }

            @Override
            public void onError(LRRError lrrError) {
                final String tag = "doScheduleDeferredCharging";
                final String errorDescription = "connectToMQTTBroker::onError";
                Logger.get().w(getClass(), "LongRangeRemote", tag + "::" + "doScheduleDeferredCharging", lrrError.toString());
                // Clears the in-process flag and then the notification callback, mirroring the
                // immediate flow's error handling.
                LongRangeRemote.access$502(LongRangeRemote.this, false);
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
                // The flag stays cleared until onOtpSuccess sets it again. If the OTP fails, it
                // stays cleared.
                LongRangeRemote.access$502(LongRangeRemote.this, false);

                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String otp) {
                            Logger.get().d(getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpSuccess", "OTP received");
                            LongRangeRemote.access$502(LongRangeRemote.this, true);
                            lrrNeedOTPCallback.onOtpSuccess(otp);
                        }

                        @Override
                        public void onOtpError(LRRError e) {
                            final String eTag = "connectToMQTTBroker::onOtpError";
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            LongRangeRemote.access$502(LongRangeRemote.this, false);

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

}
