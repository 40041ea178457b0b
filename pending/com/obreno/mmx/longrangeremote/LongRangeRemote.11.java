package com.obreno.mmx.longrangeremote;
import com.obreno.mmx.bigdataconnector.utils.Utils;
import com.obreno.mmx.longrangeremote.callbacks.LRRCommandVehicleCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRResultWithInfoRczCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRScheduleChargingCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRSchedulePrecondCallback;
import com.obreno.mmx.longrangeremote.enums.PollingType;
import com.obreno.mmx.longrangeremote.enums.RemoteType;
import com.obreno.mmx.longrangeremote.util.ErrorExtensionsKt;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningRequestData;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;
import java.util.Calendar;

/**
 * The start time and the in-process flag are shared by the charging and preconditioning flows.
 * Each failure, OTP wait or OTP error resets the flag.
 */
public class LongRangeRemote implements LRRIBigData {
    
    private Long startCommandDate;
    private boolean isRemoteInProcess;
    
    private void setDeferredChargingCallbackWithPolling(final boolean startNow, final boolean startChargingCallWithTime, final String nextDeferredChargingDate, final LRRScheduleChargingCallback callback, final LRRCommandVehicleCallback notificationCallback) {

        Logger.get().v(this.getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling", "");

        RCZManager.getInstance().setRCZCommandCallback(new RCZCommandCallback() {
            @Override
            public void onSuccess(String correlationID) {
                try {
                    Logger.get().d(this.getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling::onSuccess", "correlationID= " + correlationID);
                    callback.onSuccess(correlationID);
                    // The id is stored only after callback.onSuccess returns. If that callback
                    // throws, the catch logs it and the id is not stored.
                    LongRangeRemote.access$902(LongRangeRemote.this, correlationID);
                } catch (Exception ex) {
                    Logger.get().e(this.getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling::onSuccess", ex.toString());
                }
            }

            @Override
            public void onFailure(String correlationID, final RCZError rzcError) {
                Logger.get().w(this.getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling::onFailure", rzcError.toString());
                // The in-process flag and the notification callback are cleared before the caller
                // hears of the failure.
                isRemoteInProcess = false;
                RCZManager.getInstance().setRczNotificationCallback(null);
                if (callback != null) {
                    // The method name string is used only in the log line written if the app's
                    // onFailure throws.
                    callOnFailureWithPolling(correlationID, callback, ErrorExtensionsKt.toLRRError(rzcError), RemoteType.CHARGING, "setChargingCallbackWithPolling");
                }
            }

            @Override
            public void onResult(boolean started) {
                Logger.get().d(this.getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling::onResult", "started= " + started);
                // The vehicle-receive notification fires on every result, whether started is true
                // or false, before polling starts.
                if (notificationCallback != null) {
                    notificationCallback.onVehicleReceiveCommand();
                }

                LongRangeRemote.access$1900(LongRangeRemote.this, startNow, started, startChargingCallWithTime, callback);
            }

            @Override
            public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
                // The flag is cleared while the app waits for an OTP. onOtpSuccess sets it again
                // before the request is resent with the new session id.
                isRemoteInProcess = false;

                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String sessionID) {
                            Logger.get().d(this.getClass(), "LongRangeRemote", "setDeferredChargingCallbackWithPolling::onOtpSuccess", "OTP received");
                            isRemoteInProcess = true;
                            // A null date sends hour 0 and minute 0. Otherwise the parsed date's
                            // hour and minute are read in the default time zone, so a date at
                            // 22:30 local sends 22 and 30.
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
                            // The notification callback is cleared before onFailure, so no later
                            // notification reaches a command that has already failed.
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

        RCZManager.getInstance().setRCZCommandCallback(new RCZCommandCallback() {
            @Override
            public void onSuccess(String correlationId) {
                try {
                    Logger.get().d(this.getClass(), "LongRangeRemote", "setRCZCommandCallback::onSuccess", "correlationID= " + correlationId);
                    callback.onSuccess(correlationId);
                    // Same order as the charging flow: if callback.onSuccess throws, the
                    // correlation id is not stored.
                    LongRangeRemote.access$902(LongRangeRemote.this, correlationId);
                } catch (Exception ex) {
                    Logger.get().e(this.getClass(), "LongRangeRemote", "setRCZCommandCallback::onSuccess", ex.toString());
                }
            }

            public void onFailure(String correlationId, RCZError error) {

                Logger.get().w(this.getClass(), "LongRangeRemote", "setRCZCommandCallback::onFailure", error.toString());
                isRemoteInProcess = false;
                RCZManager.getInstance().setRczNotificationCallback(null);

                if (callback != null) {
                    callOnFailureWithPolling(correlationId, callback, ErrorExtensionsKt.toLRRError(error), RemoteType.PRECONDITIONING, "setPrecondCallbackWithPolling");
                }

            }

            public void onResult(boolean started) {
                Logger.get().d(this.getClass(), "LongRangeRemote", "setRCZCommandCallback::onResult", "started= " + started);

                if (notificationCallback != null) {
                    notificationCallback.onVehicleReceiveCommand();
                }

                // startNow picks the polling type: PRECOND_START_NOW if true, PRECOND_PROGRAM if
                // false.
                LongRangeRemote.access$1000(LongRangeRemote.this, startNow ? PollingType.PRECOND_START_NOW : PollingType.PRECOND_PROGRAM, started, callback);

            }

            @Override
            public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
                // Cleared while waiting for the OTP and set again in onOtpSuccess, as in the
                // charging flow.
                isRemoteInProcess = false;

                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String OTP) {
                            Logger.get().d(this.getClass(), "LongRangeRemote", "setRCZCommandCallback::onOtpSuccess", "OTP received");
                            isRemoteInProcess = true;
                            RCZManager.getInstance().sendStartPrecondRemoteRequestWithPrograms(OTP, preconditioningRequestData);
                        }

                        @Override
                        public void onOtpError(LRRError lrrError) {
                            // As in the charging flow, the notification callback and in-process
                            // flag are reset before the app is told of the OTP error.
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
    
    /**
     * All polling failures go through the same mapping, logging and flag reset, with a fixed
     * message for callback exceptions.
     */
    private void callOnFailureWithPolling(final String correlationId, final LRRResultWithInfoRczCallback callback, LRRError lrrError, final RemoteType remoteType, final String methodName) {
        LRRLoggerExtensionsKt.debug(this, "callOnFailureWithPolling", "");

        callOnFailureCallbackWithTry(correlationId, callback, lrrError, remoteType, methodName, "Callback onFailure exception");

    }

    private void callOnFailureCallbackWithTry(String correlationId, final LRRResultWithInfoRczCallback lrrResultWithInfoRczCallback, LRRError lrrError, final RemoteType remoteType, final String methodName, final String message) {

        LRRLoggerExtensionsKt.debug(this, "callOnFailureCallbackWithTry", "");

        // A ServerError for a remote type other than preconditioning or charging keeps this empty
        // message and its original error. resourceId also stays 0 for those types.
        String errorMsg = "";

        int resourceId = 0;
        if (remoteType == RemoteType.PRECONDITIONING) {
            resourceId = R.string.resource_preconditioning;
        } else if (remoteType == RemoteType.CHARGING) {
            resourceId = R.string.resource_charging;
        }

        // Known server status codes are mapped to dedicated errors
        if (lrrError instanceof LRRError.ServerError) {
            if (remoteType == RemoteType.PRECONDITIONING) {
                LRRError.ServerError serverError = (LRRError.ServerError) lrrError;
                int status = serverError.getStatus();
                // Preconditioning codes: 2333, 2334, 2335 and 2336 become prefixes 1 to 4, and
                // 2329 becomes prefix 0, each with its own error type. Status 2334 with body "x"
                // gives "2: x" and PrecondCommunicationProblem. Any other status keeps the
                // original error and the message "status: body".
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
                LRRError.ServerError serverError = (LRRError.ServerError) lrrError;
                int status = serverError.getStatus();
                // Charging codes: 2330, 2331 and 2332 become prefixes 0 to 2, and 2329 becomes
                // prefix 3. Code 2329 is in both tables with a different prefix and error type, so
                // the remote type decides how it is read.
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
            // Errors that are not server errors pass through unchanged, and their toString becomes
            // the logged message.
            errorMsg = lrrError.toString();
        }

        LRRLoggerExtensionsKt.debug(this, "callOnFailureCallbackWithTry", errorMsg);

        // Elapsed time is in milliseconds since startCommandDate, which must already be set when a
        // failure reaches this point. The same start value is sent with the log entry.
        long duration = System.currentTimeMillis() - startCommandDate;
        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(correlationId, false, errorMsg, duration, startCommandDate, resourceId, 0L);
        // Cleared before onFailure runs, so the flag already reads false inside the app's
        // callback.
        isRemoteInProcess = false;
        try {
            // Exceptions from the app's callback are caught and logged under methodName and
            // message, so they never reach the caller.
            lrrResultWithInfoRczCallback.onFailure(lrrError);
        } catch (Exception ex) {
            Logger.get().e(this.getClass(), "LongRangeRemote", methodName, message, ex);
        }

    }

}
