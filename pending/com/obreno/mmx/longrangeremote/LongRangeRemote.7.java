package com.obreno.mmx.longrangeremote;
import com.obreno.mmx.bigdataconnector.BDCallback;
import com.obreno.mmx.bigdataconnector.BDFacade;
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation;
import com.obreno.mmx.bigdataconnector.models.BDCError;
import com.obreno.mmx.longrangeremote.callbacks.LRRCommandVehicleCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRScheduleChargingCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRSchedulePrecondCallback;
import com.obreno.mmx.longrangeremote.enums.LRRNotification;
import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.utils.CorrelationId;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.peldeto.mmx.utility.logger.util.Logger;

@SuppressWarnings("WeakerAccess")
public class LongRangeRemote implements LRRIBigData {

    private static LongRangeRemote INSTANCE;

    /**
     * Epoch milliseconds at which the current command was accepted; the base for durations sent in
     * the logs.
     */
    private Long startCommandDate;

    /**
     * Set when a command is accepted and cleared on the failure paths shown here.
     */
    private boolean isRemoteInProcess;

    //region PUBLIC METHODS


    //region CHARGING

    /**
     * Sends a request to vehicle to start or stop charging immediately, without a vehicle command callback.
     * @param startNow : indicate if the command activates the charging or deactivates it
     * @param callback : callback for the result of the command
     */
    @SuppressWarnings("unused")
    public void scheduleImmediateCharging(final boolean startNow, final LRRScheduleChargingCallback callback) {
        // Same as the full overload with no vehicle callback.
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
        // With no callback, nothing is started and the ongoing flag is left untouched.
        if (callback == null) {
            Logger.get().w(getClass(), "LongRangeRemote", "scheduleCharging", "callback is null, process cancelled");
            return;
        }
        // The flag is shared with schedulePrecond, so a charging command is refused while either
        // kind of command is marked as ongoing.
        if (isRemoteInProcess) {
            LRRError.CommandOngoing error = LRRError.CommandOngoing.INSTANCE;
            LRRLoggerExtensionsKt.warning(this, "scheduleImmediateCharging", error);
            callback.onFailure(error);
            return;
        }
        // Record the start time before the fetch, because every failure log reports the elapsed
        // time from it. For example, a start at 1000 ms and a failure at 1350 ms log a duration of
        // 350 ms.
        startCommandDate = System.currentTimeMillis();
        // Set only after all the early returns, so a rejected call never leaves the flag set and
        // blocks later commands.
        isRemoteInProcess = true;

        BDFacade.getInstance().getLEVInformation(new BDCallback<BDVehicleInformation>() {
            @Override
            public void onSuccess(BDVehicleInformation bdVehicleInformation) {
                // Charging state changed since the last known information: concurrent with the user
                if (lastVehicleInformation != null && lastVehicleInformation.getElectricEnergyInformation() != null
                        && bdVehicleInformation != null && bdVehicleInformation.getElectricEnergyInformation() != null
                        && !isChargingEquals(lastVehicleInformation.getElectricEnergyInformation().getChargingInfo(), bdVehicleInformation.getElectricEnergyInformation().getChargingInfo())) {
                    // The flag is cleared before the try block, so an exception while logging or
                    // notifying still leaves no command marked as ongoing.
                    isRemoteInProcess = false;
                    try {
                        final LRRError chargingError = LRRError.ChargingResponse.INSTANCE;
                        // A new correlation id is generated for each failure log.
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(CorrelationId.INSTANCE.generateCorrelationId(), false, chargingError.toString(), System.currentTimeMillis() - startCommandDate, startCommandDate, R.string.resource_charging, 0);
                        Logger.get().w(getClass(), "LongRangeRemote", "getLEVInformation::onSuccess", chargingError.toString());
                        callback.onFailure(chargingError);
                    } catch (Exception e) {
                        Logger.get().e(getClass(), "LongRangeRemote", "getLEVInformation::onSuccess", e.toString());
                    }
                } else {
                    // The stored information is replaced before the null check. The next call
                    // therefore compares against this response even when it is rejected just
                    // below.
                    lastVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                    // Without charging info there is no deferred charging date to send, so the
                    // command fails here.
                    if (bdVehicleInformation == null || bdVehicleInformation.getElectricEnergyInformation() == null || bdVehicleInformation.getElectricEnergyInformation().getChargingInfo() == null) {
                        final LRRError chargingError = LRRError.ChargingResponse.INSTANCE;
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(startCorrelationId, false, chargingError.toString(), System.currentTimeMillis() - startCommandDate, startCommandDate, R.string.resource_charging, 0);
                        Logger.get().w(getClass(), "LongRangeRemote", "getLEVInformation::onSuccess", chargingError.toString());
                        isRemoteInProcess = false;
                        callback.onFailure(chargingError);
                    } else {
                        // Uses the deferred charging date from the fresh response rather than the
                        // stored one.
                        proceedScheduleImmediateCharging(startNow, bdVehicleInformation.getElectricEnergyInformation().getChargingInfo().getNextDeferredChargingDate(), callback, vehicleCallback);
                    }
                }
            }

            // Cached data is ignored; only a fresh response or a failure decides the outcome.
            @Override
            public void onCachedData(BDVehicleInformation bdVehicleInformation) {
                //Nothing to do
            }

            // Without fresh data, no concurrency check is possible, so the last stored charging
            // info is used when it exists.
            @Override
            public void onFailure(BDCError bdError) {
                // Falls back on the last known charging information
                if (lastVehicleInformation != null && lastVehicleInformation.getElectricEnergyInformation() != null && lastVehicleInformation.getElectricEnergyInformation().getChargingInfo() != null) {
                    proceedScheduleImmediateCharging(startNow, lastVehicleInformation.getElectricEnergyInformation().getChargingInfo().getNextDeferedChargingDate().toString(), callback, vehicleCallback);
                } else {
                    final LRRError chargingError = LRRError.ChargingResponse.INSTANCE;
                    // The log carries the connector's error text, but the caller receives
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
        // Same as the full overload with no vehicle callback.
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
        // With no callback, nothing is started and the ongoing flag is left untouched.
        if (callback == null) {
            Logger.get().w(getClass(), "LongRangeRemote", "schedulePrecond", "callback is null, process cancelled");
            return;
        }
        // The same flag guards charging, so one command of either kind blocks the other.
        if (isRemoteInProcess) {
            LRRError.CommandOngoing error = LRRError.CommandOngoing.INSTANCE;
            LRRLoggerExtensionsKt.warning(this, "schedulePrecond", error);
            callback.onFailure(error);
            return;
        }
        startCommandDate = System.currentTimeMillis();
        isRemoteInProcess = true;
        BDFacade.getInstance().getLEVInformation(new BDCallback<BDVehicleInformation>() {
            @Override
            public void onSuccess(BDVehicleInformation bdVehicleInformation) {
                // Precondition state or slot changed since the last known information: concurrent with the user
                if (lastVehicleInformation != null && lastVehicleInformation.getPrecondInformation() != null
                        && bdVehicleInformation != null && bdVehicleInformation.getPrecondInformation() != null
                        && (!lastVehicleInformation.getPrecondInformation().getPreconditionState().name().equalsIgnoreCase(bdVehicleInformation.getPrecondInformation().getPreconditionState().name())
                        || !isPrecondEquals(lastVehicleInformation.getPrecondInformation(), bdVehicleInformation.getPrecondInformation()))) {
                    try {
                        // Cleared first inside the try block, so the flag is reset before anything
                        // that can throw.
                        isRemoteInProcess = false;
                        final LRRError lrrError = LRRError.PreconditioningResponse.INSTANCE;
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(CorrelationId.INSTANCE.generateCorrelationId(), false, lrrError.toString(), System.currentTimeMillis() - startCommandDate, startCommandDate, R.string.resource_preconditioning, 0);
                        Logger.get().w(getClass(), "LongRangeRemote", "getLEVInformation::onSuccess", lrrError.toString());
                        callback.onFailure(lrrError);
                    } catch (Exception e) {
                        Logger.get().e(getClass(), "LongRangeRemote", "getLEVInformation::onSuccess", e.toString());
                    }
                } else {
                    // Stored before proceeding, so the next command compares against this
                    // response.
                    lastVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                    proceedSchedulePrecond(startNow, precondInformation, callback, vehicleCallback);
                }
            }

            @Override
            public void onCachedData(BDVehicleInformation vehicleInformation) {
                //Nothing to do
            }

            // Unlike charging, a failed fetch does not block preconditioning; the command proceeds
            // without the concurrency check.
            @Override
            public void onFailure(BDCError bdError) {
                proceedSchedulePrecond(startNow, precondInformation, callback, vehicleCallback);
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
        // Switching on a null enum throws NullPointerException, so the argument must not be null.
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
            case PRECOND_TEMPERATURE_CANNOT_BE_HELD:
                return RCZManager.getInstance().isSubscribedToPrecondTemperatureCannotBeHold();
            // Notification types without a case here are reported as not subscribed.
            default:
                return false;
        }
    }

    //endregion PUBLIC METHODS

}
