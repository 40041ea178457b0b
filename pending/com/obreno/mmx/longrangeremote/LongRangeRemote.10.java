package com.obreno.mmx.longrangeremote;

import com.obreno.mmx.bigdataconnector.utils.Utils;
import com.obreno.mmx.longrangeremote.callbacks.LRRCommandVehicleCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRScheduleChargingCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRSchedulePrecondCallback;
import com.obreno.mmx.longrangeremote.enums.LRRDays;
import com.obreno.mmx.longrangeremote.enums.LRRPreconditioningFailureCause;
import com.obreno.mmx.longrangeremote.enums.PollingType;
import com.obreno.mmx.longrangeremote.enums.RemoteType;
import com.obreno.mmx.longrangeremote.util.ErrorExtensionsKt;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningState;
import com.obreno.mmx.rczconnector.bo.vehiculestate.RCZVehiculeInfo;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZNotificationCallback;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;
import java.util.Calendar;
import java.util.Date;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Entry point for long range remote commands. It registers command and notification callbacks on
 * the RCZManager instance and reports results through the LRR callbacks.
 */
public class LongRangeRemote implements LRRIBigData {
		private static transient boolean[] $jacocoData;

	private static LongRangeRemote INSTANCE;

	/**
	 * Converts the selected days into a seven-slot array from Monday (slot 0) to Sunday (slot 6),
	 * where 1 means selected and 0 means not selected.
	 */
	private int[] parseStringFromLRRSchedulingToArrayRCZ(final LRRDays[] days){
        final boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[210] = true;
        $jacocoInit[211] = true;
        Logger.get().d(getClass(), "LongRangeRemote", "parseStringFromLRRSchedulingToArrayRCZ", "days= " + days.toString());
        $jacocoInit[212] = true;
        // Transform input from array of selected days LRRDays to
        // 7elements int[7], 0: unselected, 1: selected
        // with order:        1:Monday ... 7 Sunday
		int[] arrayInt  = {0,0,0,0,0,0,0};
        $jacocoInit[213] = true;

		// Repeated days set the same slot twice with no other effect, and an empty array returns
		// all zeros. A null array already fails with NullPointerException in the log call above.
		for (int i = 0; i < days.length; i++) {
            $jacocoInit[214] = true;
            // Subtracting 2 and wrapping negatives by 7 moves the index so Monday lands in slot 0.
            // An index of 2 gives slot 0, an index of 1 gives -1 + 7 = 6 (the last slot), and 8
            // gives slot 6. Any index that is still outside 0..6 after the wrap throws
            // ArrayIndexOutOfBoundsException.
            int selectedDay = (com.obreno.mmx.longrangeremote.util.Utils.getDayIndex(days[i]) - 2);
            if (selectedDay < 0) {
                selectedDay = 7 + selectedDay;
                $jacocoInit[216] = true;
            } else {
                $jacocoInit[215] = true;
            }
            arrayInt[selectedDay] = 1;
            $jacocoInit[217] = true;
        }
        $jacocoInit[218] = true;

		return arrayInt;
	}


	/**
	 * Registers a notification callback that acts only on a charge interruption. It turns that
	 * interruption into ChargingHmiStateError and a failure log entry.
	 */
	private void setNotificationCallbackForChargingWhilePolling(final LRRScheduleChargingCallback callback) {
        final boolean[] $jacocoInit = $jacocoInit();
        LRRLoggerExtensionsKt.debug(LongRangeRemote.this,"setNotificationCallbackForChargingWhilePolling","");
        $jacocoInit[219] = true;
        RCZManager.getInstance().setRczNotificationCallback(new RCZNotificationCallback() {
				private static transient boolean[] $jacocoData;

		{
            boolean[] $jacocoInit = $jacocoInit();
            $jacocoInit[0] = true;
        }

				@Override
				public void didReceiveChargeInterrupted(RCZVehiculeInfo rczVehiculeInfo) {
                    boolean[] $jacocoInit = $jacocoInit();
                    $jacocoInit[1] = true;
                    $jacocoInit[2] = true;
                    Logger.get().w(getClass(), "LongRangeRemote", "setRczNotificationCallback::didReceiveChargeInterrupted", "RCZVehiculeInfo: " + rczVehiculeInfo);
                    $jacocoInit[3] = true;
                    // These flags are reset before the callback is told, so its failure handler
                    // sees the updated values.
                    LongRangeRemote.access$002(LongRangeRemote.this, true);
                    $jacocoInit[4] = true;
                    LongRangeRemote.access$502(LongRangeRemote.this, false);
                    $jacocoInit[5] = true;
                    LongRangeRemote.access$1502(LongRangeRemote.this, false);
                    $jacocoInit[6] = true;
                    LongRangeRemote.access$1602(LongRangeRemote.this, false);
                    $jacocoInit[7] = true;
                    // The callback unregisters itself before calling onFailure, so any later
                    // notification for this request is not delivered to it.
                    RCZManager.getInstance().setRczNotificationCallback(null);
                    $jacocoInit[8] = true;
                    callback.onFailure(LRRError.ChargingHmiStateError.INSTANCE);
                    $jacocoInit[9] = true;
                    $jacocoInit[10] = true;
                    $jacocoInit[11] = true;
                    $jacocoInit[12] = true;
                    $jacocoInit[13] = true;
                    // The failure is logged against the correlation id read through access$900,
                    // with the resource_charging label and two durations measured up to now from
                    // the access$800 and access$1700 timestamps.
                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.access$900(LongRangeRemote.this), false, "9: hmi_state failure", System.currentTimeMillis() - LongRangeRemote.access$800(LongRangeRemote.this), LongRangeRemote.access$800(LongRangeRemote.this), R.string.resource_charging, System.currentTimeMillis() - LongRangeRemote.access$1700(LongRangeRemote.this));
                    $jacocoInit[14] = true;
                }

				@Override
				public void didReceivePrecondInterrupted(RCZVehiculeInfo rczVehiculeInfo) {
                    // Preconditioning interruptions are ignored here, and the registration stays
                    // in place.
                    $jacocoInit()[15] = true;
                }

				private static boolean[] $jacocoInit() {
                    boolean[] probes = $jacocoData;
                    if (probes == null) {
                        probes = Offline.getProbes(467687599605236036L, "com/obreno/mmx/longrangeremote/LongRangeRemote$22", 16);
                        $jacocoData = probes;
                    }
                    return probes;
                }

	});
        $jacocoInit[220] = true;
	}


	/**
	 * Registers a notification callback that acts only on a preconditioning interruption, and only
	 * when startNow is true. It maps the vehicle's refusal cause to a ServerError for the caller.
	 */
	private void setNotificationCallbackForPrecondWhilePolling(final Boolean startNow, final LRRSchedulePrecondCallback callback) {
        final boolean[] $jacocoInit = $jacocoInit();
        LRRLoggerExtensionsKt.debug(LongRangeRemote.this,"setNotificationCallbackForPrecondWhilePolling","");
        $jacocoInit[221] = true;

        RCZManager.getInstance().setRczNotificationCallback(new RCZNotificationCallback() {
				private static transient boolean[] $jacocoData;
				private static final boolean assertionsDisabled;

		static {
            boolean[] $jacocoInit = $jacocoInit();
            $jacocoInit[54] = true;
            // Since this is always true, the null check in the try block below never runs. An
            // unmapped cause therefore reaches the log call with a null errorToPropagate, the
            // resulting NullPointerException is caught, and callback.onFailure is not called.
            assertionsDisabled = true;
            $jacocoInit[56] = true;
        }

		{
            boolean[] $jacocoInit = $jacocoInit();
            $jacocoInit[0] = true;
        }

				@Override
				public void didReceiveChargeInterrupted(RCZVehiculeInfo rczVehiculeInfo) {
                    $jacocoInit()[1] = true;
                }

				@Override
				public void didReceivePrecondInterrupted(RCZVehiculeInfo rczVehiculeInfo) {
                    LRRError.ServerError errorToPropagate;
                    boolean[] $jacocoInit = $jacocoInit();
                    $jacocoInit[2] = true;
                    $jacocoInit[3] = true;
                    Logger.get().w(getClass(), "LongRangeRemote", "setRczNotificationCallback::didReceivePrecondInterrupted", "RCZVehicleInfo= " + rczVehiculeInfo);
                    $jacocoInit[4] = true;
                    // The Boolean is unboxed here, so a null startNow throws NullPointerException
                    // outside the try block. When startNow is false the notification is ignored
                    // and the callback stays registered.
                    if (startNow == true) {
                        $jacocoInit[6] = true;
                        LongRangeRemote.access$002(LongRangeRemote.this, true);
                        $jacocoInit[7] = true;
                        LongRangeRemote.access$502(LongRangeRemote.this, false);
                        $jacocoInit[8] = true;
                        // The callback unregisters itself before reporting, so each registration
                        // reports at most one interruption.
                        RCZManager.getInstance().setRczNotificationCallback(null);

                        //Retrieve info about the reason of failure of preconditioning
                        if (rczVehiculeInfo == null) {
                            $jacocoInit[9] = true;
                            errorToPropagate = null;
                        } else if (rczVehiculeInfo.getPrecondState() == null) {
                            $jacocoInit[10] = true;
                            $jacocoInit[11] = true;
                            errorToPropagate = null;
                        } else if (rczVehiculeInfo.getPrecondState().getState() == null) {
                            $jacocoInit[10] = true;
                            $jacocoInit[12] = true;
                            $jacocoInit[13] = true;
                            errorToPropagate = null;
                        } else {
                            $jacocoInit[10] = true;
                            $jacocoInit[12] = true;
                            $jacocoInit[14] = true;
                            PreconditioningState precondRefusedCause = rczVehiculeInfo.getPrecondState().getState();
                            $jacocoInit[15] = true;
                            $jacocoInit[16] = true;
                            // Each known refusal cause becomes a ServerError whose status is the
                            // state's getValue() and whose body is the matching failure message.
                            switch (precondRefusedCause) {
                                case RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_FUEL_LEVEL:
                                    $jacocoInit[27] = true;
                                    $jacocoInit[28] = true;
                                    errorToPropagate = new LRRError.ServerError(PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_FUEL_LEVEL.getValue(), LRRPreconditioningFailureCause.LOW_FUEL_LEVEL.getFailureMessage());
                                    $jacocoInit[29] = true;
                                    break;
                                case RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_SOC_BATTERY:
                                    $jacocoInit[24] = true;
                                    $jacocoInit[25] = true;
                                    errorToPropagate = new LRRError.ServerError(PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_SOC_BATTERY.getValue(), LRRPreconditioningFailureCause.LOW_BATTERY.getFailureMessage());
                                    $jacocoInit[26] = true;
                                    break;
                                case RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_DOORS_OPEN_OR_UNLOCK:
                                    $jacocoInit[21] = true;
                                    $jacocoInit[22] = true;
                                    errorToPropagate = new LRRError.ServerError(PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_DOORS_OPEN_OR_UNLOCK.getValue(), LRRPreconditioningFailureCause.DOOR_OPENED.getFailureMessage());
                                    $jacocoInit[23] = true;
                                    break;
                                case RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_TOO_MANY_ACTIVE:
                                    $jacocoInit[30] = true;
                                    $jacocoInit[31] = true;
                                    errorToPropagate = new LRRError.ServerError(PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_TOO_MANY_ACTIVE.getValue(), LRRPreconditioningFailureCause.TOO_MANY_UNUSED_PROG.getFailureMessage());
                                    $jacocoInit[32] = true;
                                    break;
                                case RCZ_VEHICLE_PRECOND_STATUS_DEFECT:
                                    $jacocoInit[18] = true;
                                    $jacocoInit[19] = true;
                                    errorToPropagate = new LRRError.ServerError(PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_DEFECT.getValue(), LRRPreconditioningFailureCause.DEFECT.getFailureMessage());
                                    $jacocoInit[20] = true;
                                    break;
                                default:
                                    $jacocoInit[17] = true;
                                    errorToPropagate = null;
                                    break;
                            }
                        }
                        try {
                            if (assertionsDisabled) {
                                $jacocoInit[33] = true;
                            } else {
                                if (errorToPropagate == null) {
                                    AssertionError assertionError = new AssertionError();
                                    $jacocoInit[35] = true;
                                    throw assertionError;
                                }
                                $jacocoInit[34] = true;
                            }
                            $jacocoInit[36] = true;
                            $jacocoInit[37] = true;
                            // The order is log, then callback.onFailure, then
                            // sendLogsForRequestWithCorrelationId. If the callback throws, the
                            // catch block logs the exception and the logs are not sent.
                            Logger.get().w(getClass(), "LongRangeRemote", "setRczNotificationCallback::didReceivePrecondInterrupted", errorToPropagate.toString());
                            $jacocoInit[38] = true;
                            $jacocoInit[39] = true;
                            callback.onFailure(errorToPropagate);
                            $jacocoInit[40] = true;
                            RCZManager instance = RCZManager.getInstance();
                            String lastCorrelationId = LongRangeRemote.access$900(LongRangeRemote.this);
                            // Both durations run from the timestamps read through access$800 and
                            // access$1700 up to now. The access$800 value is also passed
                            // unchanged.
                            long elapsedTime = System.currentTimeMillis() - LongRangeRemote.access$800(LongRangeRemote.this);
                            $jacocoInit[41] = true;
                            long secondElapsedTime = System.currentTimeMillis() - LongRangeRemote.access$1700(LongRangeRemote.this);
                            String str = null;
                            if (errorToPropagate == null) {
                                $jacocoInit[42] = true;
                            } else {
                                // errorToPropagate is declared as ServerError, so any non-null
                                // value takes this branch and gives "status: body". For example,
                                // status X and body Y give "X: Y".
                                if (errorToPropagate instanceof LRRError.ServerError) {
                                    $jacocoInit[44] = true;
                                    StringBuilder statusBuilder = new StringBuilder().append(errorToPropagate.getStatus()).append(": ");
                                    str = statusBuilder.append(errorToPropagate.getBody()).toString();
                                    $jacocoInit[45] = true;
                                } else {
                                    $jacocoInit[43] = true;
                                }
                            }
                            // This line is reached only when errorToPropagate is null, so the
                            // getCode call throws and control goes to the catch block.
                            if (str == null) {
                                str = errorToPropagate.getCode() + ": " + errorToPropagate.getMessage();
                                $jacocoInit[46] = true;
                            }
                            instance.sendLogsForRequestWithCorrelationId(lastCorrelationId, false, str, elapsedTime, LongRangeRemote.access$800(LongRangeRemote.this), R.string.resource_preconditioning, secondElapsedTime);
                        } catch (Exception e) {
                            $jacocoInit[48] = true;
                            $jacocoInit[49] = true;
                            $jacocoInit[50] = true;
                            $jacocoInit[51] = true;
                            Logger.get().e(getClass(), "LongRangeRemote", "setRczNotificationCallback::didReceivePrecondInterrupted", e.toString());
                            $jacocoInit[52] = true;
                            $jacocoInit[53] = true;
                            return;
                        }
                        $jacocoInit[47] = true;
                    } else {
                        $jacocoInit[5] = true;
                    }
                    $jacocoInit[53] = true;
                }

				private static boolean[] $jacocoInit() {
                    boolean[] probes = $jacocoData;
                    if (probes == null) {
                        probes = Offline.getProbes(6254728038643905723L, "com/obreno/mmx/longrangeremote/LongRangeRemote$23", 57);
                        $jacocoData = probes;
                    }
                    return probes;
                }

	});
        $jacocoInit[222] = true;
	}

	/**
	 * Registers the command callback for a remote charging request. Failures are forwarded, a
	 * result starts polling with CHARGE_START_NOW, and a request for an OTP is relayed to the
	 * caller, after which the command is sent again with the OTP.
	 */
	private void setImmediateChargingCallbackWithPolling(final boolean startNow,final String nextDeferredChargingDate, final LRRScheduleChargingCallback callback, final LRRCommandVehicleCallback vehicleCallback) {
        final boolean[] $jacocoInit = $jacocoInit();
        LRRLoggerExtensionsKt.debug(LongRangeRemote.this,"setImmediateChargingCallbackWithPolling","");
        $jacocoInit[223] = true;
        RCZManager.getInstance().setRCZCommandCallback(new RCZCommandCallback() {
				private static transient boolean[] $jacocoData;

		{
            boolean[] $jacocoInit = $jacocoInit();
            $jacocoInit[0] = true;
        }

				@Override
				public void onFailure(final String correlationId, final RCZError error) {
                    boolean[] $jacocoInit = $jacocoInit();
                    $jacocoInit[1] = true;
                    $jacocoInit[2] = true;
                    Logger.get().w(getClass(), "LongRangeRemote", "setRCZCommandCallback::onFailure", error.toString());
                    $jacocoInit[3] = true;
                    $jacocoInit[4] = true;
                    // access$502 is set to false and the notification callback is cleared even
                    // when callback is null.
                    LongRangeRemote.access$502(LongRangeRemote.this, false);
                    $jacocoInit[5] = true;
                    RCZManager.getInstance().setRczNotificationCallback(null);
                    // Only this path checks callback for null. In onSuccess and onNeedOTP a null
                    // callback throws, and the catch blocks there log the exception.
                    if (callback == null) {
                        $jacocoInit[6] = true;
                    } else {
                        $jacocoInit[7] = true;
                        $jacocoInit[8] = true;
                        // The RCZError is converted with toLRRError before it is passed on,
                        // together with RemoteType.CHARGING and a label for the method.
                        LongRangeRemote.access$1800(LongRangeRemote.this, correlationId, callback, ErrorExtensionsKt.toLRRError(error), RemoteType.CHARGING, "setChargingCallbackWithPolling");
                        $jacocoInit[9] = true;
                    }
                }

				@Override
				public void onSuccess(final String correlationID) {
                    final boolean[] $jacocoInit = $jacocoInit();
                    try {
                        $jacocoInit[10] = true;
                        $jacocoInit[11] = true;
                        Logger.get().d(getClass(), "LongRangeRemote", "setRCZCommandCallback::onSuccess", "correlationID= " + correlationID);
                        $jacocoInit[12] = true;
                        // callback.onSuccess runs before access$902. If the callback throws,
                        // access$902 is not called with this correlation ID.
                        callback.onSuccess(correlationID);
                        $jacocoInit[13] = true;
                        LongRangeRemote.access$902(LongRangeRemote.this, correlationID);
                    } catch (Exception e) {
                        $jacocoInit[15] = true;
                        $jacocoInit[16] = true;
                        $jacocoInit[17] = true;
                        $jacocoInit[18] = true;
                        Logger.get().e(getClass(), "LongRangeRemote", "setRCZCommandCallback::onSuccess", e.toString());
                        $jacocoInit[19] = true;
                        $jacocoInit[20] = true;
                        return;
                    }
                    $jacocoInit[14] = true;
                    $jacocoInit[20] = true;
                }

				@Override
				public void onResult(final boolean started) {
                    boolean[] $jacocoInit = $jacocoInit();
                    $jacocoInit[21] = true;
                    $jacocoInit[22] = true;
                    Logger.get().d(getClass(), "LongRangeRemote", "setRCZCommandCallback::onResult", "started= " + started);
                    // vehicleCallback is optional and is only told that the vehicle received the
                    // command.
                    if (vehicleCallback == null) {
                        $jacocoInit[23] = true;
                    } else {
                        $jacocoInit[24] = true;
                        vehicleCallback.onVehicleReceiveCommand();
                        $jacocoInit[25] = true;
                    }
                    // access$1602 receives startNow before access$1000 starts polling.
                    LongRangeRemote.access$1602(LongRangeRemote.this, startNow);
                    $jacocoInit[26] = true;
                    LongRangeRemote.access$1000(LongRangeRemote.this, PollingType.CHARGE_START_NOW, started, callback);
                    $jacocoInit[27] = true;
                }

				@Override
				public void onNeedOTP(final RCZNeedOTPCallback rczNeedOTPCallback) {
                    boolean[] $jacocoInit = $jacocoInit();
                    // access$502 gets false while the OTP is pending. onOtpSuccess sets it back to
                    // true just before sending again.
                    LongRangeRemote.access$502(LongRangeRemote.this, false);
                    try {
                        $jacocoInit[28] = true;
                        callback.onNeedOTP(new LRRNeedOTPCallback() {
							private static transient boolean[] $jacocoData;

							{
                                boolean[] $jacocoInit = $jacocoInit();
                                $jacocoInit[0] = true;
                            }


							@Override
							public void onOtpSuccess(final String otp) {
                                boolean[] $jacocoInit = $jacocoInit();
                                $jacocoInit[1] = true;
                                $jacocoInit[2] = true;
                                Logger.get().d(getClass(), "LongRangeRemote", "setRCZCommandCallback::onOtpSuccess", "OTP received");
                                $jacocoInit[3] = true;
                                // access$502 is set to true before the request is sent again, in
                                // both branches below.
                                LongRangeRemote.access$502(LongRangeRemote.this, true);

                                if (nextDeferredChargingDate == null) {
                                    $jacocoInit[4] = true;
                                    // Without a deferred date, hour and minute are both sent as 0,
                                    // along with startNow.
                                    RCZManager.getInstance().sendStartChargingRemoteRequestWithTime(otp, startNow, 0, 0);
                                    $jacocoInit[5] = true;
                                } else {// Calculate time (hours and minutes) from ISO8601 period
                                    // and send time parameters to shedule deferrred charging date
                                    Calendar calEnd = Calendar.getInstance();
                                    $jacocoInit[6] = true;
                                    // The period string is turned into an absolute date, and only
                                    // its hour and minute in the device's default time zone are
                                    // sent; the day part is dropped. For example, a period that
                                    // resolves to 22:30 sends hour 22 and minute 30.
                                    Date dateEnd = Utils.ISO8601PeriodToDate(nextDeferredChargingDate);
                                    $jacocoInit[7] = true;
                                    calEnd.setTime(dateEnd);
                                    $jacocoInit[8] = true;
                                    RCZManager instance = RCZManager.getInstance();
                                    boolean chargeNow = startNow;
                                    $jacocoInit[9] = true;
                                    // Calendar field 11 is HOUR_OF_DAY, so the value is in the
                                    // range 0 to 23 rather than on a 12-hour clock.
                                    int hour = calEnd.get(11);
                                    $jacocoInit[10] = true;
                                    // Calendar field 12 is MINUTE, in the range 0 to 59.
                                    int minute = calEnd.get(12);
                                    $jacocoInit[11] = true;
                                    instance.sendStartChargingRemoteRequestWithTime(otp, chargeNow, hour, minute);
                                    $jacocoInit[12] = true;
                                }
                                $jacocoInit[13] = true;
                            }

							@Override
							public void onOtpError(final LRRError error) {
                                boolean[] $jacocoInit = $jacocoInit();
                                // The notification callback is cleared and access$502 is set to
                                // false before the caller is told, so no polling notification
                                // follows an OTP error.
                                RCZManager.getInstance().setRczNotificationCallback(null);
                                $jacocoInit[14] = true;
                                LongRangeRemote.access$502(LongRangeRemote.this, false);
                                try {
                                    $jacocoInit[15] = true;
                                    $jacocoInit[16] = true;
                                    $jacocoInit[17] = true;
                                    $jacocoInit[18] = true;
                                    Logger.get().w(getClass(), "LongRangeRemote", "setRCZCommandCallback::onOtpError", error.toString());
                                    $jacocoInit[19] = true;
                                    callback.onFailure(error);
                                } catch (Exception e) {
                                    $jacocoInit[21] = true;
                                    $jacocoInit[22] = true;
                                    $jacocoInit[23] = true;
                                    $jacocoInit[24] = true;
                                    Logger.get().e(getClass(), "LongRangeRemote", "setRCZCommandCallback::onOtpError", e.toString());
                                    $jacocoInit[25] = true;
                                    $jacocoInit[26] = true;
                                    return;
                                }
                                $jacocoInit[20] = true;
                                $jacocoInit[26] = true;
                            }

							private static boolean[] $jacocoInit() {
                                boolean[] probes = $jacocoData;
                                if (probes == null) {
                                    probes = Offline.getProbes(-4062352565761797049L, "com/obreno/mmx/longrangeremote/LongRangeRemote$24$1", 27);
                                    $jacocoData = probes;
                                }
                                return probes;
                            }

						});
                    } catch (Exception e) {
                        $jacocoInit[30] = true;
                        $jacocoInit[31] = true;
                        $jacocoInit[32] = true;
                        $jacocoInit[33] = true;
                        Logger.get().e(getClass(), "LongRangeRemote", "setRCZCommandCallback::onNeedOTP", e.toString());
                        $jacocoInit[34] = true;
                        $jacocoInit[35] = true;
                        return;
                    }
                    $jacocoInit[29] = true;
                    $jacocoInit[35] = true;
                }

				private static boolean[] $jacocoInit() {
                    boolean[] probes = $jacocoData;
                    if (probes == null) {
                        probes = Offline.getProbes(-7068717325071027538L, "com/obreno/mmx/longrangeremote/LongRangeRemote$24", 36);
                        $jacocoData = probes;
                    }
                    return probes;
                }

	});
        $jacocoInit[224] = true;
	}

}
