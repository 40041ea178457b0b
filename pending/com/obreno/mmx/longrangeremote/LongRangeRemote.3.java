package com.obreno.mmx.longrangeremote;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.bigdataconnector.BDCallback;
import com.obreno.mmx.bigdataconnector.BDFacade;
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation;
import com.obreno.mmx.bigdataconnector.models.BDCError;
import com.obreno.mmx.longrangeremote.callbacks.LRRGetLEVDoorsCallBack;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRProcessCallback;
import com.obreno.mmx.longrangeremote.model.DoorsAction;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.util.EnumExtensionsKt;
import com.obreno.mmx.longrangeremote.util.ErrorExtensionsKt;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.utils.CorrelationId;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZProcessCallback;
import com.obreno.mmx.rczconnector.enums.RczNotification;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;

public class LongRangeRemote implements LRRIBigData {

	private static LongRangeRemote INSTANCE;
	private boolean isRemoteInProcess;
	private Long startCommandDate;

	public void setProcessCallback(final LRRProcessCallback callback) {
		LRRLoggerExtensionsKt.verbose(this, "setProcessCallback", "");
		// Each forwarded event is wrapped so an exception from the caller's callback is logged and
		// never reaches the connector.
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
                    callback.didReceiveLRRNofitication(EnumExtensionsKt.toLRRNotification(notification));
                } catch (Exception e) {
                    LRRLoggerExtensionsKt.error(this, "setProcessCallback::didReceiveRequestProcessState", "Exception thrown didReceiveRCZNofitication", e);
                }
            }

            @Override
            public void didReceiveError(RCZError error) {
                LRRLoggerExtensionsKt.debug(this, "setProcessCallback:didReceiveConnectionLost", "error: " + error);
                // Any connector error ends the running command and any pending get or refresh, so
                // new requests are accepted again.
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
                // While the user enters the one-time code, no command counts as running, so the
                // flag is cleared here.
                isRemoteInProcess = false;
                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        @Override
                        public void onOtpSuccess(String otp) {
                            LRRLoggerExtensionsKt.debug(this, "setProcessCallback::onNeedOTP::onOtpSuccess", "");
                            // The code was supplied and the paused request resumes, so the
                            // in-process guard is raised again before handing the code back.
                            isRemoteInProcess = true;
                            rczNeedOTPCallback.onOtpSuccess(otp);
                        }

                        @Override
                        public void onOtpError(LRRError error) {
                            LRRLoggerExtensionsKt.debug(this, "setProcessCallback::onNeedOTP::onOtpError", "error: " + error);
                            isRemoteInProcess = false;
                            // Only a ComponentError carries a root error to pass back; any other
                            // error reaches the connector as a generic UnknownError.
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
        // Null arguments end the call with only a warning; the callback is never invoked.
        if (callback == null) {
            LRRLoggerExtensionsKt.warning(this, "sendDoorsCommand", "callback is null, process cancelled");
            return;
        }
        if (action == null) {
            LRRLoggerExtensionsKt.warning(this, "sendDoorsCommand", "action is null, process cancelled");
            return;
        }

		// Only one command may run at a time; a second call fails at once with CommandOngoing and
		// does not touch the running one.
		if (isRemoteInProcess) {
			final LRRError error = LRRError.CommandOngoing.INSTANCE;
            LRRLoggerExtensionsKt.warning(this, "sendDoorsCommand", error);
            callback.onFailure(error);
			return;
		}

		startCommandDate = System.currentTimeMillis();

		// The flag is raised before the asynchronous door lookup, so a call arriving during the
		// lookup is rejected too.
		isRemoteInProcess = true;
		BDFacade.getInstance().getLEVInformation(new BDCallback<BDVehicleInformation>() {
			@Override
			public void onSuccess(BDVehicleInformation bdVehicleInformation) {
				// Without known door states on both sides, or when the check passes, the command goes on
				if (lastVehicleInformation == null ||
						lastVehicleInformation.getDoorState() == null ||
						bdVehicleInformation == null ||
						bdVehicleInformation.getVehicleDoorsState() == null ||
						isFlippedState(bdVehicleInformation)) {
					// The fresh information becomes the baseline for the next door-state check.
					lastVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
					LongRangeRemote.this.sendDoorsCommand(action, callback, null);
					return;
				}

				// No command is sent on this path, so the guard must drop here or every later
				// command would fail as ongoing.
				isRemoteInProcess = false;

				try {
					final LRRError error = LRRError.NeedToUpdateDoorStateError.INSTANCE;
					callback.onFailure(error);
					// Milliseconds since the command started, e.g. started at 1000 and now 1250
					// gives 250.
					final long elapsedTime = System.currentTimeMillis() - startCommandDate;

					// A fresh correlation id is generated because no request went out; the log is
					// marked unsuccessful.
					RCZManager.getInstance().sendLogsForRequestWithCorrelationId(CorrelationId.INSTANCE.generateCorrelationId(), false, error.toString(), elapsedTime, startCommandDate, com.obreno.mmx.longrangeremote.R.string.resource_doors, 0L);
				} catch (Exception e) {
					Logger.get().e(getClass(), "LongRangeRemote", "getLEVInformation::onSuccess", e.toString());
				}
			}

			@Override
			public void onFailure(BDCError error) {
				// A failed lookup does not block the command; it goes on without the door check
				// and without updating the stored information.
				LongRangeRemote.this.sendDoorsCommand(action, callback, null);
			}

			// Cached data neither sends the command nor clears the guard; only onSuccess or
			// onFailure continue.
			@Override
			public void onCachedData(BDVehicleInformation objects) {
			}
		});
	}
}
