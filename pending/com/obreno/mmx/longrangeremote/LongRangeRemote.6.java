package com.obreno.mmx.longrangeremote;
import com.obreno.mmx.bigdataconnector.BDCallback;
import com.obreno.mmx.bigdataconnector.BDFacade;
import com.obreno.mmx.bigdataconnector.api.models.BDChargingInformation;
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation;
import com.obreno.mmx.bigdataconnector.models.BDCError;
import com.obreno.mmx.longrangeremote.callbacks.LRRCommandVehicleCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRGetLEVWarningCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRScheduleChargingCallback;
import com.obreno.mmx.longrangeremote.model.LRRChargingInformation;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.util.ErrorExtensionsKt;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.utils.CorrelationId;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;

public class LongRangeRemote implements LRRIBigData {

    private static LongRangeRemote INSTANCE;

    private boolean isRemoteInProcess;
    private Long startCommandDate;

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

        // Only one remote command may run at a time; this flag is shared with
        // scheduleDeferredChargeTime, and a rejected call leaves the running command's start time
        // untouched.
        if (isRemoteInProcess) {
            final LRRError.CommandOngoing error = LRRError.CommandOngoing.INSTANCE;
            LRRLoggerExtensionsKt.warning(this, "sendWarningCommand", error);
            callback.onFailure(error);
            return;
        }

        // The start time must be set before the flag and before any callback can read it, because
        // every result path subtracts it to get the duration.
        startCommandDate = System.currentTimeMillis();
        isRemoteInProcess = true;

        // The result listener is registered before connecting, so the command sent once MQTT
        // connects reports through this handler.
        RCZManager.getInstance().setRCZCommandCallback(new RCZCommandCallback() {
            @Override
            public void onResult(boolean started) {
                // A final result ends the command; onSuccess only carries the correlation id and
                // leaves the flag set.
                isRemoteInProcess = false;
                try {
                    Logger.get().d(getClass(), "LongRangeRemote", "setRCZCommandCallback::onSuccess", "started= " + started);
                    // The elapsed time is in milliseconds, for example a start of 1000 and a
                    // result at 4500 give 3500.
                    final long l = System.currentTimeMillis() - startCommandDate;
                    // This uses the id saved by onSuccess, so the log links to the request that
                    // produced this result.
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
                    // The id is saved only after the caller's onSuccess returns; if that callback
                    // throws, the catch skips this line and the previous id stays.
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
                    // Only server errors with these two statuses are remapped to light-specific
                    // errors, and their log key carries the server body. Any other error keeps its
                    // converted form.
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
                    // The failure is logged before the caller is told, so an exception thrown by
                    // the caller's callback does not lose the log entry.
                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId(correlationID, false, errorKey, l, startCommandDate, R.string.resource_lights, 0L);
                    callback.onFailure(errorToSend);
                } catch (Exception e) {
                    Logger.get().e(getClass(), "LongRangeRemote", "setRCZCommandCallback::onFailure", e.toString());
                }
            }

            @Override
            public void onNeedOTP(final RCZNeedOTPCallback rczNeedOTPCallback) {
                // While an OTP is awaited the flag is cleared, so another command can start during
                // that wait. It is set again once an OTP arrives.
                isRemoteInProcess = false;
                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String otp) {
                            Logger.get().d(getClass(), "LongRangeRemote", "setRCZCommandCallback::onOtpSuccess", "OTP received");
                            isRemoteInProcess = true;
                            // After an OTP the command is resent directly, without reconnecting.
                            // Its result still arrives at the handler registered above.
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

        connectToMQTTBroker(new LRRConnectCallback() {

            @Override
            public void onSuccess() {
                Logger.get().d(getClass(), "LongRangeRemote", "connectToMQTTBroker::onSuccess", "MQTT connected");
                RCZManager.getInstance().sendWarningCommand();
            }

            @Override
            public void onError(LRRError error) {
                Logger.get().w(getClass(), "LongRangeRemote", "sendWarningCommand.onError", error.toString());
                // A failed connection means no command was sent, so the flag is cleared before
                // reporting.
                isRemoteInProcess = false;
                try {
                    callback.onFailure(error);
                } catch (Exception e) {
                    Logger.get().e(getClass(), "LongRangeRemote", "connectToMQTTBroker::onError", e.toString());
                }
            }

            @Override
            public void onNeedOTP(final LRRNeedOTPCallback lrrNeedOTPCallback) {
                isRemoteInProcess = false;
                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String otp) {
                            Logger.get().d(getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpSuccess", "OTP received");
                            isRemoteInProcess = true;
                            // The OTP is passed back to the connect flow, which then goes on to
                            // onSuccess or onError above.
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
        // No vehicle command callback is passed, so the full overload receives null.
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

        // A second request while any remote command runs fails at once with CommandOngoing and
        // starts nothing.
        if (isRemoteInProcess) {
            final LRRError.CommandOngoing error = LRRError.CommandOngoing.INSTANCE;
            LRRLoggerExtensionsKt.warning(this, "scheduleDeferredChargeTime", error);
            callback.onFailure(error);
            return;
        }

        startCommandDate = System.currentTimeMillis();
        isRemoteInProcess = true;

        // Fetch the current LEV information and compare its charging state before sending the command
        BDFacade.getInstance().getLEVInformation(new BDCallback<BDVehicleInformation>() {
            @Override
            public void onSuccess(final BDVehicleInformation bdVehicleInformation) {
                // If either the stored or the fetched snapshot has no energy data, the charging
                // states are not compared. The new snapshot is stored and the command goes ahead.
                if ((lastVehicleInformation == null) || (lastVehicleInformation.getElectricEnergyInformation() == null) || (bdVehicleInformation == null)
                        || (bdVehicleInformation.getElectricEnergyInformation() == null)) {
                    lastVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                    // With the boolean arguments first, this call resolves to a different
                    // overload, not back to this method.
                    scheduleDeferredChargeTime(startNow, checkStartCharge, nextDeferredChargingDate, callback, vehicleCallback);
                } else {
                    final LRRChargingInformation chargingInformation = lastVehicleInformation.getElectricEnergyInformation().getChargingInfo();
                    final BDChargingInformation newChargingInformation = bdVehicleInformation.getElectricEnergyInformation().getChargingInfo();
                    // If the charging state has changed since the last known snapshot, the command
                    // is refused and the stored snapshot is kept.
                    if (!isChargingEquals(chargingInformation, newChargingInformation)) {
                        isRemoteInProcess = false;
                        try {
                            final LRRError error = LRRError.ChargingResponse.INSTANCE;
                            callback.onFailure(error);
                            // The caller is notified before the duration is logged. If its
                            // callback throws, the log call is skipped.
                            final long l = System.currentTimeMillis() - startCommandDate;
                            // This request has no server correlation id, so a fresh one is
                            // generated only to tag the log entry.
                            RCZManager.getInstance()
                                    .sendLogsForRequestWithCorrelationId(CorrelationId.INSTANCE.generateCorrelationId(), false, error.toString(), l, startCommandDate,
                                            R.string.resource_charging, 0L);
                        } catch (Exception e) {
                            Logger.get().e(getClass(), "LongRangeRemote", "getLEVInformation::onSuccess", e.toString());
                        }
                        return;
                    }
                    lastVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                    scheduleDeferredChargeTime(startNow, checkStartCharge, nextDeferredChargingDate, callback, vehicleCallback);
                }
            }

            @Override
            public void onFailure(final BDCError error) {
                // When the fetch fails, the command is still sent without any comparison, and the
                // flag stays set.
                scheduleDeferredChargeTime(startNow, checkStartCharge, nextDeferredChargingDate, callback, vehicleCallback);
            }

            @Override
            public void onCachedData(final BDVehicleInformation response) {
            }
        });
    }

}
