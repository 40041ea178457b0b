package com.obreno.mmx.longrangeremote;

import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRGetLEVHornCallBack;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.util.ErrorExtensionsKt;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * This entry point runs long-range remote commands through RCZManager. isRemoteInProcess allows at
 * most one command at a time.
 */
public class LongRangeRemote implements LRRIBigData {
    private static transient /* synthetic */ boolean[] $jacocoData;

    /**
     * Single instance
     */
    private static LongRangeRemote INSTANCE;

    /**
     * if true, there's a command process in progress
     */
    private boolean isRemoteInProcess;

    /**
     * The time in ms when the command process has been launched
     */
    private Long startCommandDate;

    /**
     * @param longRangeRemoteCallback the callback to receive the answer
     */
    public void sendHornCommand(final LRRGetLEVHornCallBack longRangeRemoteCallback) {
      boolean[] $jacocoInit = $jacocoInit();
        LRRLoggerExtensionsKt.verbose(this, "sendHornCommand", "");
        // A null callback only logs a warning. No state changes and no command is sent.
        if (longRangeRemoteCallback == null) {
          $jacocoInit[87] = true;
          LRRLoggerExtensionsKt.warning(this, "sendHornCommand", "callback is null, process cancelled");
          $jacocoInit[88] = true;
        } else if (isRemoteInProcess) {
          LRRError.CommandOngoing commandOngoing = LRRError.CommandOngoing.INSTANCE;
          $jacocoInit[89] = true;
          LRRLoggerExtensionsKt.warning(this, "sendHornCommand", commandOngoing);
          $jacocoInit[90] = true;
          longRangeRemoteCallback.onFailure(commandOngoing);
          $jacocoInit[91] = true;
        } else {
            // The start time is taken here and shared by every completion path. The duration and
            // start time in the logs always refer to this moment, including after an OTP resend.
            startCommandDate = System.currentTimeMillis();
            isRemoteInProcess = true;
            $jacocoInit[92] = true;
            // The command callback is registered before connecting. This way the result of the
            // send issued from the connect onSuccess below reaches this handler.
            RCZManager.getInstance().setRCZCommandCallback(new RCZCommandCallback() {
                private static transient /* synthetic */ boolean[] $jacocoData;

                {
                    boolean[] $jacocoInit = $jacocoInit();
                    $jacocoInit[0] = true;
                }

                @Override
                public void onFailure(String correlationId, RCZError error) {
                  boolean[] $jacocoInit = $jacocoInit();
                    LRRLoggerExtensionsKt.debug(this, "sendHornCommand::onFailure", "error: " + error);
                    $jacocoInit[1] = true;
                    LRRError lrrError = ErrorExtensionsKt.toLRRError(error);
                    $jacocoInit[2] = true;
                    String statusDesc = lrrError.toString();
                    // Only ServerError carries a status. Every other error keeps the mapping from
                    // toLRRError and its toString as the log description.
                    if (!(error instanceof RCZError.ServerError)) {
                      $jacocoInit[3] = true;
                    } else {
                      $jacocoInit[4] = true;
                        // Only these two statuses replace the mapped error. Their log description
                        // becomes a numeric prefix plus the server body. Any other status keeps
                        // the toLRRError result.
                        switch (((RCZError.ServerError) error).getStatus()) {
                            case 2329:
                                statusDesc = "0: " + ((RCZError.ServerError) error).getBody();
                                lrrError = LRRError.HornSevNotStopError.INSTANCE;
                                $jacocoInit[6] = true;
                                break;
                            case 2358:
                                statusDesc = "1: " + ((RCZError.ServerError) error).getBody();
                                lrrError = LRRError.HornTimeError.INSTANCE;
                                $jacocoInit[7] = true;
                                break;
                            default:
                          $jacocoInit[5] = true;
                                break;
                        }
                    }
                    // Logs go out before the flag is cleared and before the client is called, so
                    // an exception thrown by the client cannot skip them. The reported duration is
                    // now minus startCommandDate: a start at 1000 ms and a failure at 4500 ms
                    // reports 3500 ms.
                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId(correlationId, false, statusDesc, System.currentTimeMillis() - startCommandDate, startCommandDate, R.string.resource_horn, 0L);
                    $jacocoInit[8] = true;
                    $jacocoInit[9] = true;
                    $jacocoInit[10] = true;
                    $jacocoInit[11] = true;
                    // The flag is cleared before the client's onFailure runs, so the client may
                    // start a new command from inside that callback without getting
                    // CommandOngoing.
                    isRemoteInProcess = false;
                    // Client exceptions are caught and logged so they never propagate back into
                    // RCZManager.
                    try {
                        $jacocoInit[12] = true;
                        longRangeRemoteCallback.onFailure(lrrError);
                        $jacocoInit[13] = true;
                    } catch (Exception e) {
                        $jacocoInit[14] = true;
                        LRRLoggerExtensionsKt.error(this, "sendHornCommand::onFailure", "Exception thrown onFailure", e);
                        $jacocoInit[15] = true;
                    }
                    $jacocoInit[16] = true;
                }

                @Override
                public void onSuccess(String correlationID) {
                  boolean[] $jacocoInit = $jacocoInit();
                    LRRLoggerExtensionsKt.debug(this, "sendHornCommand::onSuccess", "correlationID: " + correlationID);
                    try {
                        $jacocoInit[17] = true;
                        longRangeRemoteCallback.onSuccess(correlationID);
                        $jacocoInit[18] = true;
                        // This is stored only after the client's onSuccess returns normally.
                        // onResult sends its logs under this id.
                        lastCorrelationId = correlationID;
                        $jacocoInit[19] = true;
                    } catch (Exception e) {
                        $jacocoInit[20] = true;
                        LRRLoggerExtensionsKt.error(this, "sendHornCommand::onFailure", "Exception thrown onSuccess", e);
                        $jacocoInit[21] = true;
                    }
                    $jacocoInit[22] = true;
                }

                @Override
                public void onResult(boolean result) {
                  boolean[] $jacocoInit = $jacocoInit();
                    LRRLoggerExtensionsKt.debug(this, "sendHornCommand::onResult", "result: " + result);
                    $jacocoInit[23] = true;
                    // The result flag is logged as the outcome, with the description "OK" whether
                    // the result is true or false.
                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId(lastCorrelationId, result, "OK", System.currentTimeMillis() - startCommandDate, startCommandDate, R.string.resource_horn, 0L);
                    $jacocoInit[24] = true;
                    $jacocoInit[25] = true;
                    $jacocoInit[26] = true;
                    $jacocoInit[27] = true;
                    // As in onFailure, the flag is cleared before the client is told, so a
                    // follow-up command from inside onResult is accepted.
                    isRemoteInProcess = false;
                    try {
                        $jacocoInit[28] = true;
                        longRangeRemoteCallback.onResult(result);
                        $jacocoInit[29] = true;
                    } catch (Exception e) {
                        $jacocoInit[30] = true;
                        LRRLoggerExtensionsKt.error(this, "sendHornCommand::onFailure", "Exception thrown onSuccess", e);
                        $jacocoInit[31] = true;
                    }
                    $jacocoInit[32] = true;
                }

                @Override
                public void onNeedOTP(RCZNeedOTPCallback needOTPCallBack) {
                  boolean[] $jacocoInit = $jacocoInit();
                    LRRLoggerExtensionsKt.debug(this, "sendHornCommand::onNeedOTP", "");
                    $jacocoInit[33] = true;
                    // The flag is cleared while the user enters the OTP, so a new sendHornCommand
                    // is accepted during that wait. startCommandDate is not reset, so the logged
                    // duration includes the OTP wait.
                    isRemoteInProcess = false;
                    try {
                        $jacocoInit[34] = true;
                        longRangeRemoteCallback.onNeedOTP(new LRRNeedOTPCallback() {
                            private static transient /* synthetic */ boolean[] $jacocoData;

                            {
                                boolean[] $jacocoInit = $jacocoInit();
                                $jacocoInit[0] = true;
                            }

                            @Override
                            public void onOtpSuccess(String otp) {
                              boolean[] $jacocoInit = $jacocoInit();
                                LRRLoggerExtensionsKt.debug(this, "sendHornCommand::onNeedOTP::onOtpSuccess", "");
                                $jacocoInit[1] = true;
                                // The flag is set again before resending with the OTP. The RCZ
                                // command callback registered above still receives the outcome,
                                // because this path calls RCZManager directly and does not connect
                                // again.
                                isRemoteInProcess = true;
                                $jacocoInit[2] = true;
                                RCZManager.getInstance().sendHornCommand(otp);
                                $jacocoInit[3] = true;
                            }

                            @Override
                            public void onOtpError(LRRError error) {
                              boolean[] $jacocoInit = $jacocoInit();
                                LRRLoggerExtensionsKt.debug(this, "sendHornCommand::onNeedOTP::onOtpError", "error: " + error);
                                $jacocoInit[4] = true;
                                isRemoteInProcess = false;
                                try {
                                    $jacocoInit[5] = true;
                                    longRangeRemoteCallback.onFailure(error);
                                    $jacocoInit[6] = true;
                                } catch (Exception e) {
                                    $jacocoInit[7] = true;
                                    LRRLoggerExtensionsKt.error(this, "sendHornCommand::onNeedOTP::onOtpError", "Exception thrown onOtpError", e);
                                    $jacocoInit[8] = true;
                                }
                                $jacocoInit[9] = true;
                            }

                            private static /* synthetic */ boolean[] $jacocoInit() {
                              boolean[] zArr = $jacocoData;
                              if (zArr != null) {
                                return zArr;
                              }
                              boolean[] probes = Offline.getProbes(3047275999173580340L, "com/obreno/mmx/longrangeremote/LongRangeRemote$11$1", 10);
                              $jacocoData = probes;
                              return probes;
                            }
                        });
                        $jacocoInit[35] = true;
                    } catch (Exception e) {
                        $jacocoInit[36] = true;
                        LRRLoggerExtensionsKt.error(this, "sendHornCommand::onNeedOTP", "Exception thrown onNeedOTP", e);
                        $jacocoInit[37] = true;
                    }
                    $jacocoInit[38] = true;
                }

                private static /* synthetic */ boolean[] $jacocoInit() {
                  boolean[] zArr = $jacocoData;
                  if (zArr != null) {
                    return zArr;
                  }
                  boolean[] probes = Offline.getProbes(-3367101092819109L, "com/obreno/mmx/longrangeremote/LongRangeRemote$11", 39);
                  $jacocoData = probes;
                  return probes;
                }
            });
            $jacocoInit[93] = true;
            // Connecting comes after the flag is set, so a second call during connection is
            // rejected. The horn request itself is sent only once the broker connection succeeds.
            connectToMQTTBroker(new LRRConnectCallback() {
                private static transient /* synthetic */ boolean[] $jacocoData;

                {
                    boolean[] $jacocoInit = $jacocoInit();
                    $jacocoInit[0] = true;
                }

                @Override
                public void onSuccess() {
                  boolean[] $jacocoInit = $jacocoInit();
                    LRRLoggerExtensionsKt.debug(this, "sendHornCommand::onNeedOTP", "");
                    $jacocoInit[1] = true;
                    // This is the first attempt, without an OTP. The OTP variant is sent from the
                    // needOTP path of the command callback.
                    RCZManager.getInstance().sendHornCommand();
                    $jacocoInit[2] = true;
                }

                @Override
                public void onError(LRRError error) {
                  boolean[] $jacocoInit = $jacocoInit();
                    Logger.get().w(getClass(), "LongRangeRemote", "sendHornCommand.onError", error.toString());
                    $jacocoInit[3] = true;
                    // A connection failure ends the command: the flag is cleared and the client
                    // gets the LRRError unchanged.
                    isRemoteInProcess = false;
                    try {
                        $jacocoInit[4] = true;
                        longRangeRemoteCallback.onFailure(error);
                        $jacocoInit[5] = true;
                    } catch (Exception e) {
                        $jacocoInit[6] = true;
                        Logger.get().e(getClass(), "LongRangeRemote", "connectToMQTTBroker::onError", e.toString());
                        $jacocoInit[7] = true;
                        $jacocoInit[8] = true;
                        $jacocoInit[9] = true;
                        $jacocoInit[10] = true;
                    }
                    $jacocoInit[11] = true;
                }

                @Override
                public void onNeedOTP(final LRRNeedOTPCallback lrrNeedOTPCallback) {
                  boolean[] $jacocoInit = $jacocoInit();
                    isRemoteInProcess = false;
                    try {
                        $jacocoInit[12] = true;
                        longRangeRemoteCallback.onNeedOTP(new LRRNeedOTPCallback() {
                            private static transient /* synthetic */ boolean[] $jacocoData;

                            {
                                boolean[] $jacocoInit = $jacocoInit();
                                $jacocoInit[0] = true;
                            }

                            @Override
                            public void onOtpSuccess(String otp) {
                              boolean[] $jacocoInit = $jacocoInit();
                                // the OTP value itself is kept out of the log
                                Logger.get().d(getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpSuccess", "OTP received");
                                $jacocoInit[1] = true;
                                $jacocoInit[2] = true;
                                $jacocoInit[3] = true;
                                // The flag is set again before the OTP is handed back to the
                                // connection step, which may then reach onSuccess and send the
                                // horn command.
                                isRemoteInProcess = true;
                                $jacocoInit[4] = true;
                                lrrNeedOTPCallback.onOtpSuccess(otp);
                                $jacocoInit[5] = true;
                            }

                            @Override
                            public void onOtpError(LRRError error) {
                              boolean[] $jacocoInit = $jacocoInit();
                                // An OTP error during connection ends the command. The failure
                                // goes straight to the client and is not passed to
                                // lrrNeedOTPCallback.
                                isRemoteInProcess = false;
                                try {
                                    $jacocoInit[6] = true;
                                    Logger.get().w(getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpError", error.toString());
                                    $jacocoInit[7] = true;
                                    $jacocoInit[8] = true;
                                    $jacocoInit[9] = true;
                                    $jacocoInit[10] = true;
                                    longRangeRemoteCallback.onFailure(error);
                                    $jacocoInit[11] = true;
                                } catch (Exception e) {
                                    $jacocoInit[12] = true;
                                    Logger.get().e(getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpError", e.toString());
                                    $jacocoInit[13] = true;
                                    $jacocoInit[14] = true;
                                    $jacocoInit[15] = true;
                                    $jacocoInit[16] = true;
                                }
                                $jacocoInit[17] = true;
                            }

                            private static /* synthetic */ boolean[] $jacocoInit() {
                              boolean[] zArr = $jacocoData;
                              if (zArr != null) {
                                return zArr;
                              }
                              boolean[] probes = Offline.getProbes(-5040749756463061006L, "com/obreno/mmx/longrangeremote/LongRangeRemote$12$1", 18);
                              $jacocoData = probes;
                              return probes;
                            }
                        });
                        $jacocoInit[13] = true;
                    } catch (Exception e) {
                        $jacocoInit[14] = true;
                        Logger.get().e(getClass(), "LongRangeRemote", "connectToMQTTBroker::onNeedOTP", e.toString());
                        $jacocoInit[15] = true;
                        $jacocoInit[16] = true;
                        $jacocoInit[17] = true;
                        $jacocoInit[18] = true;
                    }
                    $jacocoInit[19] = true;
                }

                private static /* synthetic */ boolean[] $jacocoInit() {
                  boolean[] zArr = $jacocoData;
                  if (zArr != null) {
                    return zArr;
                  }
                  boolean[] probes = Offline.getProbes(1458496863640302986L, "com/obreno/mmx/longrangeremote/LongRangeRemote$12", 20);
                  $jacocoData = probes;
                  return probes;
                }
            });
            $jacocoInit[94] = true;
        }
    }
}
