package com.obreno.mmx.longrangeremote;

import android.os.Handler;
import android.os.HandlerThread;
import com.obreno.mmx.bigdataconnector.BDFacade;
import com.obreno.mmx.bigdataconnector.api.enums.BDChargingState;
import com.obreno.mmx.bigdataconnector.api.enums.BDDays;
import com.obreno.mmx.bigdataconnector.api.enums.BDPrecondState;
import com.obreno.mmx.bigdataconnector.api.models.BDChargingInformation;
import com.obreno.mmx.bigdataconnector.api.models.BDPrecondInformation;
import com.obreno.mmx.bigdataconnector.api.models.BDPrecondScheduling;
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation;
import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRLogoutCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.enums.LRRChargingState;
import com.obreno.mmx.longrangeremote.enums.LRRDays;
import com.obreno.mmx.longrangeremote.enums.LRRPrecondState;
import com.obreno.mmx.longrangeremote.enums.PollingType;
import com.obreno.mmx.longrangeremote.model.LRRChargingInformation;
import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation;
import com.obreno.mmx.longrangeremote.model.LRRPrecondScheduling;
import com.obreno.mmx.longrangeremote.model.LRRTime;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.util.EnumExtensionsKt;
import com.obreno.mmx.longrangeremote.util.ErrorExtensionsKt;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZconnectCallback;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;
import java.util.Date;
import java.util.Objects;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Holds the last vehicle snapshot and the polling settings, and compares a fresh big-data snapshot
 * against that last snapshot to decide whether a remote request has taken effect on the vehicle.
 */
public class LongRangeRemote implements LRRIBigData {
    private static transient /* synthetic */ boolean[] $jacocoData;
    private boolean isGetOrRefreshPending;
    private boolean pollingCheckStartCharge;
    private int pollingDelay;
    private boolean pollingStartNow;
    private int pollingTimeout;

    private final Runnable pollingRunnable;
    private LRRVehicleInformation lastVehicleInformation;
    private Handler pollingHandler;
    private HandlerThread thread;

    /**
     * For UNLOCK the request counts as done once the doors report unlocked. For every other
     * polling type it counts as done once they report locked. getDoorState() must not be null.
     */
    private boolean isVehicleDoorsStateChanged(PollingType pollingType, LRRVehicleInformation vehicleInformation) {
        boolean[] probes = $jacocoInit();
        LRRLoggerExtensionsKt.debug(this, "isVehicleDoorsStateChanged", "pollingType: " + pollingType + " vehicleInformation: " + vehicleInformation);
        boolean result = false;
        if (pollingType == PollingType.UNLOCK) {
            probes[279] = true;
            if (!vehicleInformation.getDoorState().isLocked()) {
                probes[280] = true;
                result = true;
            } else {
                probes[281] = true;
            }
            probes[282] = true;
            return result;
        }
        // This branch covers every non-UNLOCK type, so adding a new polling type means it is
        // treated as a lock request here.
        boolean isLocked = vehicleInformation.getDoorState().isLocked();
        probes[283] = true;
        return isLocked;
    }

    /**
     * Needs lastVehicleInformation to be set, with a charging info that carries a next deferred
     * charging date. Returns true as soon as the two dates differ in either direction.
     */
    private boolean isDeferredChargingDateChanged(LRRVehicleInformation vehicleInformation) {
        boolean[] probes = $jacocoInit();
        LRRLoggerExtensionsKt.debug(this, "isDeferredChargingDateChanged", "vehicleInformation: " + vehicleInformation);
        probes[284] = true;
        LRRTime lastDeferredChargingDate = this.lastVehicleInformation.getElectricEnergyInformation().getChargingInfo().getNextDeferedChargingDate();
        probes[285] = true;
        LRRTime newDeferredChargingDate = vehicleInformation.getElectricEnergyInformation().getChargingInfo().getNextDeferedChargingDate();
        probes[286] = true;
        boolean result;
        if (!lastDeferredChargingDate.isEqual(newDeferredChargingDate)) {
            probes[287] = true;
            result = true;
        } else {
            result = false;
            probes[288] = true;
        }
        probes[289] = true;
        return result;
    }

    /**
     * Only removes posts of pollingRunnable that are still queued. A run already executing on the
     * handler thread finishes normally. pollingHandler must be created before this is called.
     */
    private void stopPolling() {
        boolean[] probes = $jacocoInit();
        LRRLoggerExtensionsKt.debug(this, "stopPolling", "");
        probes[290] = true;
        this.pollingHandler.removeCallbacks(this.pollingRunnable);
        probes[291] = true;
    }

    /**
     * For a "start now" request, both IN_PROGRESS and FINISHED count as started. For any other
     * request, only STOPPED counts. Every other state, including an unknown one, keeps polling.
     */
    private boolean isChargeStartedOrStopped(BDVehicleInformation vehicleInformation) {
        boolean[] probes = $jacocoInit();
        // The charging state is dereferenced here for logging, so it must be non-null even before
        // the checks below run.
        LRRLoggerExtensionsKt.debug(this, "isChargeStartedOrStopped", "vehicleInformation: " + vehicleInformation.getElectricEnergyInformation().getChargingInfo().getChargingState().name());
        boolean result = false;
        if (this.pollingStartNow) {
            probes[292] = true;
            if (vehicleInformation.getElectricEnergyInformation().getChargingInfo().getChargingState() == BDChargingState.IN_PROGRESS) {
                probes[293] = true;
                probes[296] = true;
                result = true;
            } else {
                probes[294] = true;
                if (vehicleInformation.getElectricEnergyInformation().getChargingInfo().getChargingState() != BDChargingState.FINISHED) {
                    probes[297] = true;
                } else {
                    probes[295] = true;
                    probes[296] = true;
                    result = true;
                }
            }
            probes[298] = true;
        } else {
            if (vehicleInformation.getElectricEnergyInformation().getChargingInfo().getChargingState() == BDChargingState.STOPPED) {
                probes[299] = true;
                result = true;
            } else {
                probes[300] = true;
            }
            probes[301] = true;
        }
        LRRLoggerExtensionsKt.debug(this, "isChargeStartedOrStopped", "isChargeStartedOrStopped => result: " + result);
        probes[302] = true;
        return result;
    }

    /**
     * Both null means equal, and exactly one null means different. Otherwise two values are equal
     * only when the next deferred date and the mapped charging state both match.
     */
    boolean isChargingEquals(LRRChargingInformation lrrChargingInformation, BDChargingInformation bdChargingInformation) {
        boolean[] probes = $jacocoInit();
        LRRLoggerExtensionsKt.debug(this, "isChargingEquals", "lrrChargingInformation: " + lrrChargingInformation + ", bdChargingInformation: " + bdChargingInformation);
        if (lrrChargingInformation != null) {
            probes[303] = true;
        } else {
            if (bdChargingInformation == null) {
                probes[305] = true;
                return true;
            }
            probes[304] = true;
        }
        // The three null checks work as a chain. Past this point both arguments are non-null.
        boolean result = false;
        if (lrrChargingInformation == null) {
            probes[306] = true;
        } else {
            if (bdChargingInformation == null) {
                probes[307] = true;
                probes[312] = true;
                return false;
            }
            probes[308] = true;
        }
        if (lrrChargingInformation != null) {
            probes[309] = true;
        } else {
            if (bdChargingInformation != null) {
                probes[311] = true;
                probes[312] = true;
                return false;
            }
            probes[310] = true;
        }
        LRRChargingState chargingState = lrrChargingInformation.getChargingState();
        probes[313] = true;
        BDChargingState chargingState2 = bdChargingInformation.getChargingState();
        probes[314] = true;
        // The dates are compared as text: LRRTime.toString() against the big-data string. The two
        // formats must match exactly, or the dates never compare equal.
        if (!Objects.equals(lrrChargingInformation.getNextDeferedChargingDate().toString(), bdChargingInformation.getNextDeferredChargingDate())) {
            probes[315] = true;
            probes[319] = true;
        } else {
            probes[316] = true;
            // The big-data state is mapped to the LRR enum before comparing, so any state without
            // a mapping never compares equal.
            if (chargingState == EnumExtensionsKt.toLRRChargingState(chargingState2)) {
                probes[318] = true;
                result = true;
            } else {
                probes[317] = true;
                probes[319] = true;
            }
        }
        probes[320] = true;
        return result;
    }

    /**
     * Reports whether a preconditioning stop or a program change has arrived. Only updates stamped
     * strictly after dateRCZReceivedCode0 count, and an update with exactly that timestamp is
     * ignored. Returns false with a warning when the new snapshot has no preconditioning info.
     */
    private boolean isPrecondStopedOrProgramChange(BDVehicleInformation vehicleInformation, Date dateRCZReceivedCode0) {
        boolean[] probes = $jacocoInit();
        LRRLoggerExtensionsKt.debug(this, "isPrecondStopedOrProgramChange", "vehicleInformation: " + vehicleInformation + ", dateRCZReceivedCode0: " + dateRCZReceivedCode0);
        probes[321] = true;
        if (vehicleInformation.getPrecondInformation() == null) {
            probes[322] = true;
            LRRLoggerExtensionsKt.warning(this, "isPrecondStopedOrProgramChange", "precondInformation is null");
            probes[323] = true;
            return false;
        }
        boolean result = false;
        Date updatedAt = vehicleInformation.getPrecondInformation().getUpdatedAt();
        probes[324] = true;
        if (updatedAt.after(dateRCZReceivedCode0)) {
            probes[326] = true;
            // A DISABLED state counts as a stop only when the previous state was not DISABLED.
            // When preconditioning was already off, the check falls through to the program
            // comparison.
            if (this.lastVehicleInformation.getPrecondInformation().getPreconditionState() == LRRPrecondState.DISABLED) {
                probes[327] = true;
            } else {
                probes[328] = true;
                if (vehicleInformation.getPrecondInformation().getPreconditionState() == BDPrecondState.DISABLED) {
                    probes[329] = true;
                    probes[336] = true;
                    result = true;
                    probes[338] = true;
                    return result;
                }
                probes[330] = true;
            }
            LRRVehicleInformation lastInformation = this.lastVehicleInformation;
            probes[331] = true;
            LRRPrecondInformation lrrPrecondInformation = lastInformation.getPrecondInformation();
            probes[332] = true;
            BDPrecondInformation bdPrecondInformation = vehicleInformation.getPrecondInformation();
            probes[333] = true;
            // Any difference in the schedules counts as a program change, even when the state
            // itself did not change.
            if (isPrecondProgrammEquals(lrrPrecondInformation, bdPrecondInformation)) {
                probes[334] = true;
                probes[337] = true;
            } else {
                probes[335] = true;
                probes[336] = true;
                result = true;
            }
        } else {
            probes[325] = true;
            probes[337] = true;
        }
        probes[338] = true;
        return result;
    }

    /**
     * Counts as started only on a transition to ENABLED from a state other than ENABLED, stamped
     * strictly after dateRCZReceivedCode0. Returns false when the last snapshot has no
     * preconditioning info. The new snapshot's preconditioning info is read without a null check.
     */
    private boolean isPrecondStarted(BDVehicleInformation vehicleInformation, Date dateRCZReceivedCode0) {
        boolean[] probes = $jacocoInit();
        LRRLoggerExtensionsKt.debug(this, "isPrecondStarted", "vehicleInformation: " + vehicleInformation + ", dateRCZReceivedCode0: " + dateRCZReceivedCode0);
        probes[339] = true;
        if (this.lastVehicleInformation.getPrecondInformation() == null) {
            probes[341] = true;
            probes[352] = true;
            return false;
        }
        probes[340] = true;
        boolean result = false;
        probes[342] = true;
        Date updatedAt = vehicleInformation.getPrecondInformation().getUpdatedAt();
        probes[343] = true;
        if (!updatedAt.after(dateRCZReceivedCode0)) {
            probes[344] = true;
            probes[350] = true;
        } else {
            probes[345] = true;
            if (this.lastVehicleInformation.getPrecondInformation().getPreconditionState() == LRRPrecondState.ENABLED) {
                probes[346] = true;
                probes[350] = true;
            } else {
                probes[347] = true;
                if (vehicleInformation.getPrecondInformation().getPreconditionState() == BDPrecondState.ENABLED) {
                    probes[349] = true;
                    result = true;
                } else {
                    probes[348] = true;
                    probes[350] = true;
                }
            }
        }
        probes[351] = true;
        return result;
    }

    /**
     * Needs lastVehicleInformation to be set and to hold a door state. The comparison is done by
     * the LRR door state type.
     */
    private boolean isDoorsEquals(BDVehicleInformation vehicleInformation) {
        boolean[] probes = $jacocoInit();
        boolean isVehicleDoorsStateEquals = this.lastVehicleInformation.getDoorState().isVehicleDoorsStateEquals(vehicleInformation.getVehicleDoorsState());
        probes[353] = true;
        return isVehicleDoorsStateEquals;
    }

    /**
     * Same null rules as isChargingEquals. Schedules are compared slot by slot in array order, so
     * the same programs in a different order count as different. Every field of each slot must
     * match, including the days.
     */
    private boolean isPrecondProgrammEquals(LRRPrecondInformation lrrPrecondInformation, BDPrecondInformation bdPrecondInformation) {
        boolean[] probes = $jacocoInit();
        LRRLoggerExtensionsKt.debug(this, "isPrecondProgrammEquals", "lrrPrecondInformation: " + lrrPrecondInformation + ", bdPrecondInformation: " + bdPrecondInformation);
        if (lrrPrecondInformation != null) {
            probes[354] = true;
        } else {
            if (bdPrecondInformation == null) {
                probes[356] = true;
                return true;
            }
            probes[355] = true;
        }
        if (lrrPrecondInformation == null) {
            probes[357] = true;
        } else {
            if (bdPrecondInformation == null) {
                probes[358] = true;
                probes[363] = true;
                return false;
            }
            probes[359] = true;
        }
        if (lrrPrecondInformation != null) {
            probes[360] = true;
        } else {
            if (bdPrecondInformation != null) {
                probes[362] = true;
                probes[363] = true;
                return false;
            }
            probes[361] = true;
        }
        LRRPrecondScheduling[] lrrPrecondScheduling = lrrPrecondInformation.getPrecondScheduling();
        probes[364] = true;
        BDPrecondScheduling[] bdPrecondScheduling = bdPrecondInformation.getPrecondScheduling();
        // Arrays of different lengths are unequal without looking at any slot.
        if (lrrPrecondScheduling.length != bdPrecondScheduling.length) {
            probes[365] = true;
            return false;
        }
        probes[366] = true;
        for (int i = 0; i < lrrPrecondScheduling.length; i++) {
            probes[367] = true;
            if (lrrPrecondScheduling[i].isEnabled() != bdPrecondScheduling[i].isEnabled()) {
                probes[368] = true;
            } else {
                probes[369] = true;
                // The recurrence values belong to two separate enum types, so they are compared by
                // constant name, ignoring case.
                if (!lrrPrecondScheduling[i].getRecurrence().name().equalsIgnoreCase(bdPrecondScheduling[i].getRecurrence().name())) {
                    probes[370] = true;
                } else {
                    probes[371] = true;
                    if (lrrPrecondScheduling[i].getMinutes() != bdPrecondScheduling[i].getMinutes()) {
                        probes[372] = true;
                    } else {
                        probes[373] = true;
                        if (lrrPrecondScheduling[i].getHour() != bdPrecondScheduling[i].getHour()) {
                            probes[374] = true;
                        } else {
                            probes[375] = true;
                            if (isDaysEquals(lrrPrecondScheduling[i].getOccurence(), bdPrecondScheduling[i].getOccurence())) {
                                probes[378] = true;
                                continue;
                            }
                            probes[376] = true;
                        }
                    }
                }
            }
            probes[377] = true;
            return false;
        }
        probes[379] = true;
        return true;
    }

    /**
     * Both null means equal, and exactly one null means different. Otherwise the days must match
     * position by position by constant name, ignoring case, so [MONDAY, TUESDAY] and [TUESDAY,
     * MONDAY] differ. Two empty arrays are equal.
     */
    boolean isDaysEquals(LRRDays[] lrrDays, BDDays[] bdDays) {
        boolean[] probes = $jacocoInit();
        if (lrrDays != null) {
            probes[380] = true;
        } else {
            if (bdDays == null) {
                probes[382] = true;
                return true;
            }
            probes[381] = true;
        }
        if (lrrDays == null) {
            probes[383] = true;
        } else {
            if (bdDays == null) {
                probes[385] = true;
                Logger logger = Logger.get();
                probes[386] = true;
                Class cls = getClass();
                probes[387] = true;
                String str = "lrrDays= " + lrrDays.toString();
                probes[388] = true;
                logger.v(cls, "LongRangeRemote", "isDaysEquals", str);
                probes[389] = true;
                return false;
            }
            probes[384] = true;
        }
        if (lrrDays != null) {
            probes[390] = true;
        } else {
            if (bdDays != null) {
                probes[392] = true;
                Logger logger2 = Logger.get();
                probes[393] = true;
                Class cls2 = getClass();
                probes[394] = true;
                String str2 = "bdDays= " + bdDays.toString();
                probes[395] = true;
                logger2.v(cls2, "LongRangeRemote", "isDaysEquals", str2);
                probes[396] = true;
                return false;
            }
            probes[391] = true;
        }
        // Checking the length first keeps the loop below from indexing past the end of bdDays.
        if (lrrDays.length != bdDays.length) {
            probes[397] = true;
            Logger logger3 = Logger.get();
            probes[398] = true;
            Class cls3 = getClass();
            probes[399] = true;
            String str3 = "bdDays= lrrDays= " + lrrDays.toString() + " bdDays= " + bdDays.toString();
            probes[400] = true;
            logger3.v(cls3, "LongRangeRemote", "isDaysEquals", str3);
            probes[401] = true;
            return false;
        }
        Logger logger4 = Logger.get();
        probes[402] = true;
        Class cls4 = getClass();
        probes[403] = true;
        String str4 = "bdDays= lrrDays= " + lrrDays.toString() + " bdDays= " + bdDays.toString();
        probes[404] = true;
        logger4.v(cls4, "LongRangeRemote", "isDaysEquals", str4);
        probes[405] = true;
        for (int i = 0; i < lrrDays.length; i++) {
            probes[406] = true;
            if (!lrrDays[i].name().equalsIgnoreCase(bdDays[i].name())) {
                probes[407] = true;
                return false;
            }
            probes[408] = true;
        }
        probes[409] = true;
        return true;
    }

    /**
     * Connects through the RCZManager singleton and reports the result to the given callback. The
     * connect callback is registered before startService() so that a start result reported during
     * startService() still reaches it.
     */
    private void connectToMQTTBroker(final LRRConnectCallback callback) {
        boolean[] probes = $jacocoInit();
        LRRLoggerExtensionsKt.debug(this, "connectToMQTTBroker", "");
        probes[410] = true;
        // Translates RCZ results into LRR types: errors go through toLRRError, and an OTP request
        // is handed to the caller.
        RCZManager.getInstance().setRczConnectCallback(new RCZconnectCallback() {
            private static transient boolean[] $jacocoData;

            {
                boolean[] probes = $jacocoInit();
                probes[0] = true;
            }

            @Override
            public void onSuccess() {
                boolean[] probes = $jacocoInit();
                callback.onSuccess();
                probes[1] = true;
            }

            @Override
            public void onError(RCZError rczError) {
                boolean[] probes = $jacocoInit();
                callback.onError(ErrorExtensionsKt.toLRRError(rczError));
                probes[2] = true;
            }

            @Override
            public void needOTP(final RCZNeedOTPCallback rczNeedOTPCallback) {
                boolean[] probes = $jacocoInit();
                // An OTP supplied by the caller is passed back to RCZ. An OTP error goes to the
                // connect callback's onError and is not sent back to RCZ, so the caller sees it as
                // a failed connection.
                callback.onNeedOTP(new LRRNeedOTPCallback() {
                    private static transient boolean[] $jacocoData;

                    {
                        boolean[] probes = $jacocoInit();
                        probes[0] = true;
                    }

                    @Override
                    public void onOtpSuccess(String otp) {
                        boolean[] probes = $jacocoInit();
                        rczNeedOTPCallback.onOtpSuccess(otp);
                        probes[1] = true;
                    }

                    @Override
                    public void onOtpError(LRRError error) {
                        boolean[] probes = $jacocoInit();
                        callback.onError(error);
                        probes[2] = true;
                    }

                    private static boolean[] $jacocoInit() {
                        boolean[] probes = $jacocoData;
                        if (probes != null) {
                            return probes;
                        }
                        probes = Offline.getProbes(-6266239075828526624L, "com/obreno/mmx/longrangeremote/LongRangeRemote$28$1", 3);
                        $jacocoData = probes;
                        return probes;
                    }
                });
                probes[3] = true;
            }

            private static boolean[] $jacocoInit() {
                boolean[] probes = $jacocoData;
                if (probes != null) {
                    return probes;
                }
                probes = Offline.getProbes(-1535756843322425802L, "com/obreno/mmx/longrangeremote/LongRangeRemote$28", 4);
                $jacocoData = probes;
                return probes;
            }
        });
        probes[411] = true;
        // When the service is already running, success is reported here directly. Otherwise the
        // registered callback reports success or failure after startService().
        if (RCZManager.getInstance().isStarted()) {
            probes[412] = true;
            callback.onSuccess();
            probes[413] = true;
        } else {
            RCZManager.getInstance().startService();
            probes[414] = true;
        }
        probes[415] = true;
    }

    /**
     * Stops the polling thread, logs out of both connectors, resets the polling state to its
     * defaults, and always ends with callback.onSuccess().
     */
    public void logout(final LRRLogoutCallback callback) {
        boolean[] probes = $jacocoInit();
        LRRLoggerExtensionsKt.verbose(this, "logout", "");
        probes[416] = true;
        // quitSafely() lets messages that are already due run before the looper stops, and drops
        // the ones scheduled later. A thread that is null or already dead is left alone.
        if (this.thread == null) {
            probes[417] = true;
        } else if (!this.thread.isAlive()) {
            probes[418] = true;
        } else {
            probes[419] = true;
            this.thread.quitSafely();
            probes[420] = true;
        }
        // When both singletons are null, success is reported at once, and the stored state and
        // polling settings are left untouched.
        if (RCZManager.getInstance() != null) {
            probes[421] = true;
        } else if (BDFacade.getInstance() == null) {
            probes[422] = true;
            callback.onSuccess();
            probes[428] = true;
            return;
        } else {
            probes[423] = true;
        }
        LRRLoggerExtensionsKt.debug(this, "logout", "logout in progress");
        probes[424] = true;
        RCZManager.getInstance().logout();
        probes[425] = true;
        BDFacade.getInstance().logout();
        // Resetting here lets the next session start with no pending request and no previous
        // snapshot. The check methods that read lastVehicleInformation then need a new snapshot
        // first.
        this.isGetOrRefreshPending = false;
        this.lastVehicleInformation = null;
        // These are the default delay and timeout that the next polling run starts from.
        this.pollingDelay = 4;
        this.pollingTimeout = 60;
        this.pollingStartNow = false;
        this.pollingCheckStartCharge = false;
        probes[426] = true;
        // Removes any queued polling runs that quitSafely() did not already discard, so nothing
        // runs against the cleared state.
        stopPolling();
        probes[427] = true;
        callback.onSuccess();
        probes[428] = true;
    }
}
