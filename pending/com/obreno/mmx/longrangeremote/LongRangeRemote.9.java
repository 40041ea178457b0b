package com.obreno.mmx.longrangeremote;

import com.obreno.mmx.longrangeremote.callbacks.LRRCommandVehicleCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRGetVehicleInformationCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRResultWithInfoRczCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRSchedulePrecondCallback;
import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation;
import com.obreno.mmx.longrangeremote.model.LRRPrecondScheduling;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningAction;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningProgram;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningPrograms;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningRequestData;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.peldeto.mmx.utility.logger.util.Logger;

public class LongRangeRemote implements LRRIBigData {

	private final Object refreshSynchronized;
	private Long startCommandDate;
	private static LongRangeRemote INSTANCE;
	private boolean isGetOrRefreshPending;
	private boolean isRemoteInProcess;


	/**
	 * Builds four preconditioning programs and sends an activate request when startNow is true, or
	 * deactivate otherwise. startCommandDate is reset for each call.
	 */
	private void doSchedulePrecond(final boolean startNow, LRRPrecondInformation precondInformation,
			final LRRSchedulePrecondCallback callback, final LRRCommandVehicleCallback vehicleCallback) {
		startCommandDate = System.currentTimeMillis();
		LRRLoggerExtensionsKt.debug(this, "doSchedulePrecond", "startNow: " + startNow + ", precondInformation: " + precondInformation);

		PreconditioningProgram prog1;
		PreconditioningProgram prog2;
		PreconditioningProgram prog3;
		PreconditioningProgram prog4;

		// Without scheduling information, a disabled default program is used for each slot
		prog1 = (precondInformation == null || precondInformation.getPrecondScheduling() == null) ? new PreconditioningProgram(0, 34, 7, new int[7])
			: fromLRRPrecondToRCZPrecond(precondInformation.getPrecondScheduling(), 0);

		prog2 = (precondInformation == null || precondInformation.getPrecondScheduling() == null) ? new PreconditioningProgram(0, 34, 7, new int[7])
				: fromLRRPrecondToRCZPrecond(precondInformation.getPrecondScheduling(), 1);

		prog3 = (precondInformation == null || precondInformation.getPrecondScheduling() == null) ? new PreconditioningProgram(0, 34, 7, new int[7])
				: fromLRRPrecondToRCZPrecond(precondInformation.getPrecondScheduling(), 2);

		prog4 = (precondInformation == null || precondInformation.getPrecondScheduling() == null) ? new PreconditioningProgram(0, 34, 7, new int[7])
				: fromLRRPrecondToRCZPrecond(precondInformation.getPrecondScheduling(), 3);

		final PreconditioningPrograms preconditioningPrograms = new PreconditioningPrograms(prog1, prog2, prog3, prog4);

		// All four programs are sent whether the action is activate or deactivate.
		final PreconditioningRequestData preconditioningRequestData = new PreconditioningRequestData(startNow ? PreconditioningAction.activate : PreconditioningAction.deactivate,
				preconditioningPrograms);

		// Both callbacks are registered before connecting, so a reply that arrives as soon as the
		// request is sent is not lost.
		setNotificationCallbackForPrecondWhilePolling(startNow, callback);

		setPrecondCallbackWithPolling(startNow, preconditioningRequestData, callback, vehicleCallback);

		connectToMQTTBroker(new LRRConnectCallback() {
			@Override
			public void onSuccess() {
				Logger.get().d(getClass(), "LongRangeRemote", "connectToMQTTBroker::onSuccess",
						"MQTT connected");
				// The request is sent only after the broker connection succeeds.
				RCZManager.getInstance().sendStartPrecondRemoteRequestWithPrograms(preconditioningRequestData);
			}

			@Override
			public void onError(LRRError error) {
				Logger.get().w(getClass(), "LongRangeRemote", "schedulePrecond", error.toString());
				// Clearing the flag and the notification callback on a connect error keeps later
				// commands from being blocked and stops replies reaching this caller.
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
				// The flag stays lowered while the caller fetches an OTP, and is set again only
				// when onOtpSuccess runs.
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

		// Checks run in this order: any running command is refused first, then a wake-up while a
		// get or refresh is still pending. Neither case changes any state.
		if (isRemoteInProcess) {
			final LRRError error = LRRError.CommandOngoing.INSTANCE;
			LRRLoggerExtensionsKt.warning(this, "doWakeUpRemote", error);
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
				synchronized (refreshSynchronized) {
					isGetOrRefreshPending = true;
				}

				// Start time used later to compute the duration sent with failure logs.
				startCommandDate = System.currentTimeMillis();
				isRemoteInProcess = true;

				sendWakeUpCommand(new LRRResultWithInfoRczCallback() {
					@Override
					public void onResult(boolean OTPNeeded, LRRVehicleInformation lrrVehicleInformation) {
						// Both flags are cleared before the caller's callback runs, so the
						// callback can start a new command right away.
						isGetOrRefreshPending = false;
						isRemoteInProcess = false;
						try {
							Logger.get().d(getClass(), "LongRangeRemote", "doWakeUpRemote::doWakeUpRemote::sendWakeUpCommand::onResult",
									lrrVehicleInformation.toString());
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
							// Elapsed time since the command started, in milliseconds. For
							// example, a start at 1000 and a failure at 4500 gives 3500.
							long duration = System.currentTimeMillis() - startCommandDate;
							String error;

							// Server errors are logged with status and body, and all other errors
							// with code and message.
							if (lrrError instanceof LRRError.ServerError) {
								LRRError.ServerError serverError = (LRRError.ServerError) lrrError;
								error = serverError.getStatus() + ": " + serverError.getBody();
							} else {
								error = lrrError.getCode() + ": " + lrrError.getMessage();
							}

							RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.access$900(LongRangeRemote.this), false, error, duration,
									startCommandDate, R.string.resource_wake_up, 0L);

							callback.onFailure(lrrError);
						} catch (Exception exception) {
							Logger.get().e(getClass(), "LongRangeRemote", "sendWakeUpCommand::onFailure", exception.toString());
						}
					}

					// A correlation ID alone is not reported, because the caller is answered only
					// through onResult or onFailure.
					@Override
					public void onSuccess(String correlationID) {

					}

					@Override
					public void onNeedOTP(final LRRNeedOTPCallback lrrNeedOTPCallback) {
						// The command flag is lowered while the code waits for an OTP, but
						// isGetOrRefreshPending stays set, so other wake-ups are still refused
						// until onOtpSuccess or onOtpError.
						isRemoteInProcess = false;
						try {
							callback.needOTP(new LRRNeedOTPCallback() {
								@Override
								public void onOtpSuccess(String OTP) {
									Logger.get().d(getClass(), "LongRangeRemote", "refreshLEVInformation::sendWakeUpCommand::onOtpSuccess",
											"OTP= " + OTP);
									// The flag is raised again before the OTP is passed on,
									// because the command resumes from here.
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
							// If the caller's needOTP throws, both flags are cleared here;
							// otherwise every later wake-up would be refused.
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

	/**
	 * Returns the program whose 1-based slot equals idx + 1, so idx 2 matches slot 3. Null entries
	 * are skipped and the first match wins. Returns null if no entry has that slot.
	 */
	private PreconditioningProgram fromLRRPrecondToRCZPrecond(LRRPrecondScheduling[] tabLRRprog, int idx) {
		LRRLoggerExtensionsKt.debug(this, "fromLRRPrecondToRCZPrecond", "");
		PreconditioningProgram prog = null;

		for (LRRPrecondScheduling aTabLRRprog : tabLRRprog) {
			// Slots are 1-based, program indexes 0-based
			if (null != aTabLRRprog && aTabLRRprog.getSlot() - 1 == idx) {
				int enabled = aTabLRRprog.isEnabled() ? 1 : 0;
				int hour = aTabLRRprog.getHour();
				int minute = aTabLRRprog.getMinutes();
				int[] days = parseStringFromLRRSchedulingToArrayRCZ(aTabLRRprog.getOccurence());
				prog = new PreconditioningProgram(enabled, hour, minute, days);
				break;
			}
		}

		return prog;
	}
}
