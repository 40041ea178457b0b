package com.obreno.mmx.longrangeremote;

import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRResultWithInfoRczCallback;
import com.obreno.mmx.longrangeremote.enums.PollingType;
import com.obreno.mmx.longrangeremote.util.ErrorExtensionsKt;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.utils.CorrelationId;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;

/**
 * LongRangeRemote: main SDK object
 */
public class LongRangeRemote implements LRRIBigData {
    private static LongRangeRemote INSTANCE;

    /**
     * Send a wake up command to the vehicle
     *
     * @param callback LRRResultWithInfoRczCallback
     */
    private void sendWakeUpCommand(final LRRResultWithInfoRczCallback callback) {
        LRRLoggerExtensionsKt.debug(this, "sendWakeUpCommand", "");
        // The RCZ callback is registered before connecting, because the wake-up request goes out
        // from the connect success handler and its responses must find this listener.
        RCZManager.getInstance().setRCZCommandCallback(new RCZCommandCallback() {
            @Override
            public void onFailure(String correlationId, RCZError rczError) {
                if (callback == null) {
                    return;
                }
                LongRangeRemote.access$902(LongRangeRemote.this, correlationId);
                callback.onFailure(ErrorExtensionsKt.toLRRError(rczError));
            }

            @Override
            public void onSuccess(String correlationID) {
                if (callback == null) {
                    return;
                }
                callback.onSuccess(correlationID);
                LongRangeRemote.access$902(LongRangeRemote.this, correlationID);
            }

            @Override
            public void onResult(boolean started) {
                if (callback == null) {
                    return;
                }
                // The started flag is forwarded with PollingType.WAKE_UP so the wake-up outcome is
                // followed up through access$1000.
                LongRangeRemote.access$1000(LongRangeRemote.this, PollingType.WAKE_UP, started, callback);
            }

            @Override
            public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
                // Runs before the null check, so the flag is cleared even when no callback is
                // given.
                LongRangeRemote.access$502(LongRangeRemote.this, false);
                if (callback == null) {
                    return;
                }
                callback.onNeedOTP(new LRRNeedOTPCallback() {
                    @Override
                    public void onOtpSuccess(String otpID) {
                        LongRangeRemote.access$502(LongRangeRemote.this, true);
                        // After the OTP succeeds, the wake-up request is sent again directly,
                        // without reconnecting.
                        RCZManager.getInstance().sendWakeUpRemoteRequest();
                    }

                    @Override
                    public void onOtpError(LRRError lrrError) {
                        callback.onFailure(lrrError);
                    }
                });
            }
        });

        connectToMQTTBroker(new LRRConnectCallback() {
            @Override
            public void onSuccess() {
                Logger.get().v(getClass(), "LongRangeRemote", "sendWakeUpCommand", "sendWakeUpRemoteRequest");
                RCZManager.getInstance().sendWakeUpRemoteRequest();
            }

            @Override
            public void onError(LRRError lrrError) {
                Logger.get().w(getClass(), "LongRangeRemote", "sendWakeUpCommand", lrrError.toString());
                // A connect error carries no RCZ id, so a new one is generated.
                LongRangeRemote.access$902(LongRangeRemote.this, CorrelationId.INSTANCE.generateCorrelationId());
                // From here on the callback is used without a null check, so it must be non-null
                // if connecting fails or asks for an OTP.
                callback.onFailure(lrrError);
            }

            @Override
            public void onNeedOTP(final LRRNeedOTPCallback lrrNeedOTPCallback) {
                LongRangeRemote.access$502(LongRangeRemote.this, false);
                callback.onNeedOTP(new LRRNeedOTPCallback() {
                    @Override
                    public void onOtpSuccess(String otpID) {
                        LongRangeRemote.access$502(LongRangeRemote.this, true);
                        // Passing the OTP on lets the pending connection go ahead, which then
                        // sends the request.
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
}
