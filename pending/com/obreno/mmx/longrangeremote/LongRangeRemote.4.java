package com.obreno.mmx.longrangeremote;

import com.obreno.mmx.longrangeremote.callbacks.LRRCommandVehicleCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRGetLEVDoorsCallBack;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.enums.PollingType;
import com.obreno.mmx.longrangeremote.model.DoorsAction;
import com.obreno.mmx.longrangeremote.util.ErrorExtensionsKt;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.obreno.mmx.rczconnector.utils.RCZError;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Entry point for long-range remote commands. Each anonymous callback below lazily fetches a
 * JaCoCo probe array through Offline.getProbes and marks one slot per branch taken. The count
 * passed there must stay above the highest slot that class writes.
 */
public class LongRangeRemote implements LRRIBigData {

    /**
     * Probe array shared by all instances of this class. It is filled on the first $jacocoInit
     * call and reused after that.
     */
    private static transient /* synthetic */ boolean[] $jacocoData;
    private static LongRangeRemote INSTANCE;

    /**
     * Registers a lock or unlock response handler with the RCZManager singleton, then connects to
     * the MQTT broker. After a successful connect it sends the doors command. Every outcome
     * reaches callback. vehicleCallback may be null and is only told when a command result
     * arrives. The method returns nothing, so callers learn the outcome only through these
     * callbacks.
     */
    public void sendDoorsCommand(final DoorsAction action, final LRRGetLEVDoorsCallBack callback, final LRRCommandVehicleCallback vehicleCallback) {
        boolean[] $jacocoInit = $jacocoInit();
        // Only DoorsAction.lock selects the lock handler. Every other value, including null, takes
        // the unlock branch. A null action then fails with a NullPointerException at action.name()
        // once the broker connect succeeds, so action must not be null.
        if (action == DoorsAction.lock) {
            $jacocoInit[83] = true;
            // Lock response handler. It differs from the unlock handler in three places: the
            // LRRError chosen for statuses 2362, 2329, 2380 and 2382, the PollingType passed on a
            // result, and how a supplied OTP is used.
            RCZCommandCallback rczCallback = new RCZCommandCallback() {

                                private static transient /* synthetic */ boolean[] $jacocoData;

                                {
                                    boolean[] $jacocoInit = $jacocoInit();
                                    $jacocoInit[0] = true;
                                }

                                @Override
                                public void onFailure(String correlationId, RCZError error) {
                                    String message;
                                    LRRError lrrError;
                                    boolean[] $jacocoInit2 = $jacocoInit();
                                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onFailure", "error: " + error);
                                    // Only server errors carry a status that can be mapped to a
                                    // specific doors error. Any other RCZError goes through the
                                    // generic conversion in the else branch.
                                    if (error instanceof RCZError.ServerError) {
                                        $jacocoInit2[1] = true;
                                        RCZError.ServerError errorResult = (RCZError.ServerError) error;
                                        // Known statuses log a short index prefix, 0 to 5, except
                                        // 2329, which keeps its own number. For example, status
                                        // 2361 with body "x" logs "1: x". An unmapped status 500
                                        // with body "x" logs "500: x" and gets the generic error
                                        // from toLRRError.
                                        switch (errorResult.getStatus()) {
                                            default:
                                                message = errorResult.getStatus() + ": " + errorResult.getBody();
                                                $jacocoInit2[12] = true;
                                                lrrError = ErrorExtensionsKt.toLRRError(error);
                                                $jacocoInit2[13] = true;
                                                break;
                                            // 2360, 2361 and 2381 map to the same errors in the
                                            // lock and unlock handlers.
                                            case 2360:
                                                message = "0: " + errorResult.getBody();
                                                lrrError = LRRError.AllVHLDoorsUnlockedError.INSTANCE;
                                                $jacocoInit2[2] = true;
                                                break;
                                            case 2361:
                                                message = "1: " + errorResult.getBody();
                                                lrrError = LRRError.AllVHLDoorsLockedError.INSTANCE;
                                                $jacocoInit2[3] = true;
                                                break;
                                            // For 2362, 2380 and 2382 the logged text uses the
                                            // chosen LRRError's message instead of the server
                                            // body. That is why the error is picked before the
                                            // message is built.
                                            case 2362:
                                                lrrError = LRRError.LockDoorOpenError.INSTANCE;
                                                $jacocoInit2[4] = true;
                                                message = "2: " + lrrError.getMessage();
                                                $jacocoInit2[5] = true;
                                                break;
                                            case 2329:
                                                message = "2329: " + errorResult.getBody();
                                                lrrError = LRRError.LockSevNotStopError.INSTANCE;
                                                $jacocoInit2[11] = true;
                                                break;
                                            case 2380:
                                                lrrError = LRRError.LockRequestRefusedError.INSTANCE;
                                                $jacocoInit2[6] = true;
                                                message = "3: " + lrrError.getMessage();
                                                $jacocoInit2[7] = true;
                                                break;
                                            case 2381:
                                                message = "4: " + errorResult.getBody();
                                                lrrError = LRRError.UnknownReasonError.INSTANCE;
                                                $jacocoInit2[8] = true;
                                                break;
                                            case 2382:
                                                lrrError = LRRError.LockCidInsideError.INSTANCE;
                                                $jacocoInit2[9] = true;
                                                message = "5: " + lrrError.getMessage();
                                                $jacocoInit2[10] = true;
                                                break;
                                        }
                                    } else {
                                        // Non-server errors. The logged text is the converted
                                        // error's toString, not a status and body.
                                        lrrError = ErrorExtensionsKt.toLRRError(error);
                                        $jacocoInit2[14] = true;
                                        message = lrrError.toString();
                                        $jacocoInit2[15] = true;
                                    }
                                    // Elapsed milliseconds since the value returned by access$800.
                                    // If that value is 1500 ms before now, 1500 is logged. The
                                    // same accessor is read again on the next call to supply the
                                    // log's start argument.
                                    long timeToResponse = System.currentTimeMillis() - LongRangeRemote.access$800(LongRangeRemote.this);
                                    $jacocoInit2[16] = true;
                                    $jacocoInit2[17] = true;
                                    $jacocoInit2[18] = true;
                                    // The log record is sent and the access$502 flag is cleared
                                    // before the client callback runs. Both therefore happen
                                    // whatever the client does inside onFailure.
                                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId(correlationId, false, message, timeToResponse, LongRangeRemote.access$800(LongRangeRemote.this), R.string.resource_doors, 0L);
                                    $jacocoInit2[19] = true;
                                    // Across this method, access$502 is set to false on every
                                    // failure and OTP-request path. It is set to true only once an
                                    // OTP has been supplied.
                                    LongRangeRemote.access$502(LongRangeRemote.this, false);
                                    // Exceptions thrown by client callbacks are caught and logged
                                    // here. They never propagate back into the connector that
                                    // invoked this handler.
                                    try {
                                        $jacocoInit2[20] = true;
                                        callback.onFailure(lrrError);
                                        $jacocoInit2[21] = true;
                                    } catch (Exception ex) {
                                        $jacocoInit2[22] = true;
                                        LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onFailure", "Exception thrown onFailure", ex);
                                        $jacocoInit2[23] = true;
                                    }
                                    $jacocoInit2[24] = true;
                                }

                                @Override
                                public void onSuccess(String correlationID) {
                                    boolean[] $jacocoInit2 = $jacocoInit();
                                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onSuccess", "correlationID: " + correlationID);
                                    try {
                                        $jacocoInit2[25] = true;
                                        // The client is notified before access$902 stores the
                                        // correlation ID. If the client's onSuccess throws, the ID
                                        // is not stored.
                                        callback.onSuccess(correlationID);
                                        $jacocoInit2[26] = true;
                                        LongRangeRemote.access$902(LongRangeRemote.this, correlationID);
                                        $jacocoInit2[27] = true;
                                    } catch (Exception ex) {
                                        $jacocoInit2[28] = true;
                                        LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onSuccess", "Exception thrown onSuccess", ex);
                                        $jacocoInit2[29] = true;
                                    }
                                    $jacocoInit2[30] = true;
                                }

                                @Override
                                public void onResult(boolean result) {
                                    boolean[] $jacocoInit2 = $jacocoInit();
                                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onResult", "result: " + result);
                                    // vehicleCallback is optional. A throw from
                                    // onVehicleReceiveCommand is outside the try below, so it
                                    // escapes onResult and the polling step never runs.
                                    if (vehicleCallback == null) {
                                        $jacocoInit2[31] = true;
                                    } else {
                                        $jacocoInit2[32] = true;
                                        vehicleCallback.onVehicleReceiveCommand();
                                        $jacocoInit2[33] = true;
                                    }
                                    try {
                                        // Passes the result, the client callback and
                                        // PollingType.LOCK to access$1000. Any exception is
                                        // logged, not rethrown.
                                        LongRangeRemote.access$1000(LongRangeRemote.this, PollingType.LOCK, result, callback);
                                        $jacocoInit2[34] = true;
                                    } catch (Exception ex) {
                                        $jacocoInit2[35] = true;
                                        LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onResult", "Exception thrown onResult", ex);
                                        $jacocoInit2[36] = true;
                                    }
                                    $jacocoInit2[37] = true;
                                }

                                @Override
                                public void onNeedOTP(final RCZNeedOTPCallback rczCallback) {
                                    boolean[] $jacocoInit2 = $jacocoInit();
                                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onNeedOTP", "");
                                    $jacocoInit2[38] = true;
                                    // Cleared while waiting for the client to provide an OTP.
                                    LongRangeRemote.access$502(LongRangeRemote.this, false);
                                    try {
                                        $jacocoInit2[39] = true;
                                        // The client answers through this wrapper. On success or
                                        // error it updates the access$502 flag before acting.
                                        callback.onNeedOTP(new LRRNeedOTPCallback() {
                                            private static transient /* synthetic */ boolean[] $jacocoData;

                                            {
                                                boolean[] $jacocoInit = $jacocoInit();
                                                $jacocoInit[0] = true;
                                            }

                                            @Override
                                            public void onOtpSuccess(String otp) {
                                                boolean[] $jacocoInit2 = $jacocoInit();
                                                LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onNeedOTP::onOtpSuccess", "");
                                                $jacocoInit2[1] = true;
                                                LongRangeRemote.access$502(LongRangeRemote.this, true);
                                                $jacocoInit2[2] = true;
                                                $jacocoInit2[3] = true;
                                                // The lock command is sent again, this time carrying
                                                // the OTP, directly through RCZManager. The
                                                // rczCallback handed to onNeedOTP is not used on
                                                // this path. The action is mapped to the connector's
                                                // enum by constant name.
                                                RCZManager.getInstance().sendDoorsCommand(otp, com.obreno.mmx.rczconnector.bo.doors.DoorsAction.valueOf(action.name()));
                                                $jacocoInit2[4] = true;
                                                $jacocoInit2[5] = true;
                                            }

                                            @Override
                                            public void onOtpError(LRRError error) {
                                                boolean[] $jacocoInit2 = $jacocoInit();
                                                // If the client cannot supply an OTP, the request
                                                // ends as a failure carrying the client's own error.
                                                LongRangeRemote.access$502(LongRangeRemote.this, false);
                                                try {
                                                    $jacocoInit2[6] = true;
                                                    callback.onFailure(error);
                                                    $jacocoInit2[7] = true;
                                                } catch (Exception ex) {
                                                    $jacocoInit2[8] = true;
                                                    LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onNeedOTP::onResult", "Exception thrown onOtpError", ex);
                                                    $jacocoInit2[9] = true;
                                                }
                                                $jacocoInit2[10] = true;
                                            }

                                            private static /* synthetic */ boolean[] $jacocoInit() {
                                                boolean[] zArr = $jacocoData;
                                                if (zArr != null) {
                                                    return zArr;
                                                }
                                                // 11 probes cover slots 0 to 10 used by onOtpSuccess
                                                // and onOtpError.
                                                boolean[] probes = Offline.getProbes(7262661539777805286L, "com/obreno/mmx/longrangeremote/LongRangeRemote$8$1", 11);
                                                $jacocoData = probes;
                                                return probes;
                                            }
                                        });
                                        $jacocoInit2[40] = true;
                                    } catch (Exception ex) {
                                        $jacocoInit2[41] = true;
                                        LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onNeedOTP", "Exception thrown onNeedOTP", ex);
                                        $jacocoInit2[42] = true;
                                    }
                                    $jacocoInit2[43] = true;
                                }

                                private static /* synthetic */ boolean[] $jacocoInit() {
                                    boolean[] zArr = $jacocoData;
                                    if (zArr != null) {
                                        return zArr;
                                    }
                                    // 44 probes cover slots 0 to 43 used across this handler.
                                    boolean[] probes = Offline.getProbes(-7426623414845210992L, "com/obreno/mmx/longrangeremote/LongRangeRemote$8", 44);
                                    $jacocoData = probes;
                                    return probes;
                                }
                            };

                            // Registered before connecting, so it is already in place when the
                            // command sent from the connect callback gets its response.
                            RCZManager.getInstance().setRCZCommandCallback(rczCallback);
            $jacocoInit[84] = true;
        } else {
            // Unlock response handler, used for every action other than lock. It follows the lock
            // handler's flow but uses unlock-specific errors and PollingType.UNLOCK.
            RCZCommandCallback rczCallback2 = new RCZCommandCallback() {

                                private static transient /* synthetic */ boolean[] $jacocoData;

                                {
                                    boolean[] $jacocoInit = $jacocoInit();
                                    $jacocoInit[0] = true;
                                }

                                @Override
                                public void onFailure(String correlationId, RCZError error) {
                                    String message;
                                    LRRError lrrError;
                                    boolean[] $jacocoInit2 = $jacocoInit();
                                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onFailure", "error: " + error);
                                    if (error instanceof RCZError.ServerError) {
                                        $jacocoInit2[1] = true;
                                        RCZError.ServerError errorResult = (RCZError.ServerError) error;
                                        // Same status codes as the lock handler. Here 2362, 2329,
                                        // 2380 and 2382 map to the Unlock variants of the errors.
                                        switch (errorResult.getStatus()) {
                                            default:
                                                message = errorResult.getStatus() + ": " + errorResult.getBody();
                                                $jacocoInit2[12] = true;
                                                lrrError = ErrorExtensionsKt.toLRRError(error);
                                                $jacocoInit2[13] = true;
                                                break;
                                            case 2360:
                                                message = "0: " + errorResult.getBody();
                                                lrrError = LRRError.AllVHLDoorsUnlockedError.INSTANCE;
                                                $jacocoInit2[2] = true;
                                                break;
                                            case 2361:
                                                message = "1: " + errorResult.getBody();
                                                lrrError = LRRError.AllVHLDoorsLockedError.INSTANCE;
                                                $jacocoInit2[3] = true;
                                                break;
                                            case 2362:
                                                lrrError = LRRError.UnlockDoorOpenError.INSTANCE;
                                                $jacocoInit2[4] = true;
                                                message = "2: " + lrrError.getMessage();
                                                $jacocoInit2[5] = true;
                                                break;
                                            case 2329:
                                                message = "2329: " + errorResult.getBody();
                                                lrrError = LRRError.UnlockSevNotStopError.INSTANCE;
                                                $jacocoInit2[11] = true;
                                                break;
                                            case 2380:
                                                lrrError = LRRError.UnlockRequestRefusedError.INSTANCE;
                                                $jacocoInit2[6] = true;
                                                message = "3: " + lrrError.getMessage();
                                                $jacocoInit2[7] = true;
                                                break;
                                            case 2381:
                                                message = "4: " + errorResult.getBody();
                                                lrrError = LRRError.UnknownReasonError.INSTANCE;
                                                $jacocoInit2[8] = true;
                                                break;
                                            case 2382:
                                                lrrError = LRRError.UnlockCidInsideError.INSTANCE;
                                                $jacocoInit2[9] = true;
                                                message = "5: " + lrrError.getMessage();
                                                $jacocoInit2[10] = true;
                                                break;
                                        }
                                    } else {
                                        lrrError = ErrorExtensionsKt.toLRRError(error);
                                        $jacocoInit2[14] = true;
                                        message = lrrError.toString();
                                        $jacocoInit2[15] = true;
                                    }
                                    // Same elapsed-time calculation as the lock handler: now minus
                                    // the value from access$800.
                                    long timeToResponse = System.currentTimeMillis() - LongRangeRemote.access$800(LongRangeRemote.this);
                                    $jacocoInit2[16] = true;
                                    $jacocoInit2[17] = true;
                                    $jacocoInit2[18] = true;
                                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId(correlationId, false, message, timeToResponse, LongRangeRemote.access$800(LongRangeRemote.this), R.string.resource_doors, 0L);
                                    $jacocoInit2[19] = true;
                                    // Cleared before the client sees the failure, as in the lock
                                    // handler.
                                    LongRangeRemote.access$502(LongRangeRemote.this, false);
                                    try {
                                        $jacocoInit2[20] = true;
                                        callback.onFailure(lrrError);
                                        $jacocoInit2[21] = true;
                                    } catch (Exception ex) {
                                        $jacocoInit2[22] = true;
                                        LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onFailure", "Exception thrown onFailure", ex);
                                        $jacocoInit2[23] = true;
                                    }
                                    $jacocoInit2[24] = true;
                                }

                                @Override
                                public void onSuccess(String correlationID) {
                                    boolean[] $jacocoInit2 = $jacocoInit();
                                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onSuccess", "correlationID: " + correlationID);
                                    try {
                                        $jacocoInit2[25] = true;
                                        callback.onSuccess(correlationID);
                                        $jacocoInit2[26] = true;
                                        // Stored only after the client's onSuccess returns
                                        // normally.
                                        LongRangeRemote.access$902(LongRangeRemote.this, correlationID);
                                        $jacocoInit2[27] = true;
                                    } catch (Exception ex) {
                                        $jacocoInit2[28] = true;
                                        LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onSuccess", "Exception thrown onSuccess", ex);
                                        $jacocoInit2[29] = true;
                                    }
                                    $jacocoInit2[30] = true;
                                }

                                @Override
                                public void onResult(boolean result) {
                                    boolean[] $jacocoInit2 = $jacocoInit();
                                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onResult", "result: " + result);
                                    // Optional callback. As in the lock handler, a throw from it
                                    // skips the polling step below.
                                    if (vehicleCallback == null) {
                                        $jacocoInit2[31] = true;
                                    } else {
                                        $jacocoInit2[32] = true;
                                        vehicleCallback.onVehicleReceiveCommand();
                                        $jacocoInit2[33] = true;
                                    }
                                    try {
                                        // Polling for the unlock result uses PollingType.UNLOCK.
                                        LongRangeRemote.access$1000(LongRangeRemote.this, PollingType.UNLOCK, result, callback);
                                        $jacocoInit2[34] = true;
                                    } catch (Exception ex) {
                                        $jacocoInit2[35] = true;
                                        LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onResult", "Exception thrown onResult", ex);
                                        $jacocoInit2[36] = true;
                                    }
                                    $jacocoInit2[37] = true;
                                }

                                @Override
                                public void onNeedOTP(final RCZNeedOTPCallback rczcallback) {
                                    boolean[] $jacocoInit2 = $jacocoInit();
                                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onNeedOTP", "");
                                    $jacocoInit2[38] = true;
                                    // Cleared while the client is asked for an OTP.
                                    LongRangeRemote.access$502(LongRangeRemote.this, false);
                                    try {
                                        $jacocoInit2[39] = true;
                                        callback.onNeedOTP(new LRRNeedOTPCallback() {
                                            private static transient /* synthetic */ boolean[] $jacocoData;

                                            {
                                                boolean[] $jacocoInit = $jacocoInit();
                                                $jacocoInit[0] = true;
                                            }

                                            @Override
                                            public void onOtpSuccess(String otp) {
                                                boolean[] $jacocoInit2 = $jacocoInit();
                                                LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onNeedOTP::onOtpSuccess", "");
                                                $jacocoInit2[1] = true;
                                                LongRangeRemote.access$502(LongRangeRemote.this, true);
                                                $jacocoInit2[2] = true;
                                                // Unlike the lock path, the OTP is handed back to
                                                // the connector's own RCZNeedOTPCallback rather than
                                                // resending the command here.
                                                rczcallback.onOtpSuccess(otp);
                                                $jacocoInit2[3] = true;
                                            }

                                            @Override
                                            public void onOtpError(LRRError error) {
                                                boolean[] $jacocoInit2 = $jacocoInit();
                                                LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onNeedOTP::onOtpError", "error: " + error);
                                                $jacocoInit2[4] = true;
                                                // The OTP error is reported to the client as a plain
                                                // failure.
                                                LongRangeRemote.access$502(LongRangeRemote.this, false);
                                                try {
                                                    $jacocoInit2[5] = true;
                                                    callback.onFailure(error);
                                                    $jacocoInit2[6] = true;
                                                } catch (Exception ex) {
                                                    $jacocoInit2[7] = true;
                                                    LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onNeedOTP::onOtpError", "Exception thrown onResult", ex);
                                                    $jacocoInit2[8] = true;
                                                }
                                                $jacocoInit2[9] = true;
                                            }

                                            private static /* synthetic */ boolean[] $jacocoInit() {
                                                boolean[] zArr = $jacocoData;
                                                if (zArr != null) {
                                                    return zArr;
                                                }
                                                // 10 probes cover slots 0 to 9.
                                                boolean[] probes = Offline.getProbes(8248842856162559778L, "com/obreno/mmx/longrangeremote/LongRangeRemote$9$1", 10);
                                                $jacocoData = probes;
                                                return probes;
                                            }
                                        });
                                        $jacocoInit2[40] = true;
                                    } catch (Exception ex) {
                                        $jacocoInit2[41] = true;
                                        LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onNeedOTP", "Exception thrown onNeedOTP", ex);
                                        $jacocoInit2[42] = true;
                                    }
                                    $jacocoInit2[43] = true;
                                }

                                private static /* synthetic */ boolean[] $jacocoInit() {
                                    boolean[] zArr = $jacocoData;
                                    if (zArr != null) {
                                        return zArr;
                                    }
                                    boolean[] probes = Offline.getProbes(-2894782220059953752L, "com/obreno/mmx/longrangeremote/LongRangeRemote$9", 44);
                                    $jacocoData = probes;
                                    return probes;
                                }
                            };

                            // Registered before connecting, for the same reason as the lock
                            // handler.
                            RCZManager.getInstance().setRCZCommandCallback(rczCallback2);
            $jacocoInit[85] = true;
        }
        // The connect step runs for both actions once the handler is registered. Connect errors
        // and connect-time OTP requests go straight to callback. The doors handler only sees
        // responses to the command sent after a successful connect.
        connectToMQTTBroker(new LRRConnectCallback() {
            private static transient /* synthetic */ boolean[] $jacocoData;

            {
                boolean[] $jacocoInit = $jacocoInit();
                $jacocoInit[0] = true;
            }

            @Override
            public void onSuccess() {
                boolean[] $jacocoInit2 = $jacocoInit();
                LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::connectToMQTTBroker::onSuccess", "");
                $jacocoInit2[1] = true;
                // valueOf matches by constant name. The connector's DoorsAction must have a
                // constant with the same name as action, otherwise an IllegalArgumentException is
                // thrown inside this callback.
                RCZManager.getInstance().sendDoorsCommand(com.obreno.mmx.rczconnector.bo.doors.DoorsAction.valueOf(action.name()));
                $jacocoInit2[2] = true;
            }

            @Override
            public void onError(LRRError error) {
                boolean[] $jacocoInit2 = $jacocoInit();
                LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::connectToMQTTBroker::onError", "error: " + error);
                $jacocoInit2[3] = true;
                // Cleared before the client sees the connect error.
                LongRangeRemote.access$502(LongRangeRemote.this, false);
                try {
                    $jacocoInit2[4] = true;
                    // The client's exception is caught so it does not propagate into
                    // connectToMQTTBroker's caller.
                    callback.onFailure(error);
                    $jacocoInit2[5] = true;
                } catch (Exception ex) {
                    $jacocoInit2[6] = true;
                    LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::connectToMQTTBroker::onError", "Exception thrown onError", ex);
                    $jacocoInit2[7] = true;
                }
                $jacocoInit2[8] = true;
            }

            @Override
            public void onNeedOTP(final LRRNeedOTPCallback lrrNeedOTPCallback) {
                boolean[] $jacocoInit2 = $jacocoInit();
                LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::connectToMQTTBroker::onNeedOTP", "");
                $jacocoInit2[9] = true;
                // Cleared while the connect step waits for an OTP.
                LongRangeRemote.access$502(LongRangeRemote.this, false);
                try {
                    $jacocoInit2[10] = true;
                    // Wraps the client's answer to a connect-time OTP request. A supplied OTP is
                    // forwarded to lrrNeedOTPCallback from connectToMQTTBroker. An error ends the
                    // request through callback.onFailure.
                    callback.onNeedOTP(new LRRNeedOTPCallback() {
                        private static transient /* synthetic */ boolean[] $jacocoData;

                        {
                            boolean[] $jacocoInit = $jacocoInit();
                            $jacocoInit[0] = true;
                        }

                        @Override
                        public void onOtpSuccess(String otp) {
                            boolean[] $jacocoInit2 = $jacocoInit();
                            LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::connectToMQTTBroker::onNeedOTP::onOtpSuccess", "");
                            $jacocoInit2[1] = true;
                            // Set before forwarding the OTP, so the flag is already true while the
                            // connect step continues with it.
                            LongRangeRemote.access$502(LongRangeRemote.this, true);
                            $jacocoInit2[2] = true;
                            lrrNeedOTPCallback.onOtpSuccess(otp);
                            $jacocoInit2[3] = true;
                        }

                        @Override
                        public void onOtpError(LRRError error) {
                            boolean[] $jacocoInit2 = $jacocoInit();
                            LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::connectToMQTTBroker::onNeedOTP::onOtpError", "error: " + error);
                            $jacocoInit2[4] = true;
                            // An OTP error at connect time is reported as a plain failure with the
                            // client's error.
                            LongRangeRemote.access$502(LongRangeRemote.this, false);
                            try {
                                $jacocoInit2[5] = true;
                                callback.onFailure(error);
                                $jacocoInit2[6] = true;
                            } catch (Exception ex) {
                                $jacocoInit2[7] = true;
                                LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::connectToMQTTBroker::onNeedOTP::onOtpError", "Exception thrown onOtpError", ex);
                                $jacocoInit2[8] = true;
                            }
                            $jacocoInit2[9] = true;
                        }

                        private static /* synthetic */ boolean[] $jacocoInit() {
                            boolean[] zArr = $jacocoData;
                            if (zArr != null) {
                                return zArr;
                            }
                            // 10 probes cover slots 0 to 9.
                            boolean[] probes = Offline.getProbes(-411011244545254149L, "com/obreno/mmx/longrangeremote/LongRangeRemote$10$1", 10);
                            $jacocoData = probes;
                            return probes;
                        }
                    });
                    $jacocoInit2[11] = true;
                } catch (Exception ex) {
                    $jacocoInit2[12] = true;
                    LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::connectToMQTTBroker::onNeedOTP", "Exception thrown onNeedOTP", ex);
                    $jacocoInit2[13] = true;
                }
                $jacocoInit2[14] = true;
            }

            private static /* synthetic */ boolean[] $jacocoInit() {
                boolean[] zArr = $jacocoData;
                if (zArr != null) {
                    return zArr;
                }
                // 15 probes cover slots 0 to 14 used by onSuccess, onError and onNeedOTP.
                boolean[] probes = Offline.getProbes(-5114042212063409866L, "com/obreno/mmx/longrangeremote/LongRangeRemote$10", 15);
                $jacocoData = probes;
                return probes;
            }
        });
        $jacocoInit[86] = true;
    }
}
