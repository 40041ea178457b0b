package com.obreno.mmx.longrangeremote;

import android.os.Handler;
import com.obreno.mmx.bigdataconnector.BDCallback;
import com.obreno.mmx.bigdataconnector.BDFacade;
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation;
import com.obreno.mmx.bigdataconnector.models.BDCError;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.enums.PollingType;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.util.ErrorExtensionsKt;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.bo.charging.ChargingResponseError;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Implements LRRIBigData. The part shown here polls vehicle information until the state expected
 * for the current PollingType is seen, the deadline passes, or a fetch fails.
 */
public class LongRangeRemote implements LRRIBigData {
    /**
     * Holds the JaCoCo probe array. It stays null until $jacocoInit fills it.
     */
    private static transient boolean[] $jacocoData;

    /**
     * Asks BDFacade for LEV information once. The callback below either finishes the polling or
     * reposts access$2500 on access$2700 for another round. A fetch failure ends the polling at
     * once, even before the deadline.
     */
    private void runPolling() {
        boolean[] probes = $jacocoInit();
        LRRLoggerExtensionsKt.debug(this, "runPolling", "");
        // Probe writes only record JaCoCo coverage and change no behaviour. Each index must stay
        // below the array size requested in the matching $jacocoInit.
        probes[277] = true;
        // One callback object handles failure, success and cached data for this fetch.
        BDFacade.getInstance().getLEVInformation(new BDCallback<BDVehicleInformation>() {
            private static transient boolean[] $jacocoData;

            {
                boolean[] probes = $jacocoInit();
                probes[0] = true;
            }

            @Override
            public void onFailure(BDCError error) {
                boolean[] probes = $jacocoInit();
                // Stays 0 for polling types not listed in the switch, and 0 is then what gets
                // logged.
                int resourceId = 0;
                // These two steps run before the try block, so they still happen if converting the
                // error, logging or the listener throws.
                LongRangeRemote.access$502(LongRangeRemote.this, false);
                probes[1] = true;
                RCZManager.getInstance().setRczNotificationCallback(null);
                try {
                    probes[2] = true;
                    LRRError lrrError = ErrorExtensionsKt.toLRRError(error);
                    probes[3] = true;
                    Logger logger = Logger.get();
                    probes[4] = true;
                    Class cls = getClass();
                    probes[5] = true;
                    String lrrErrorText = lrrError.toString();
                    probes[6] = true;
                    logger.w(cls, "LongRangeRemote", "getLEVInformation::onFailure", lrrErrorText);
                    probes[7] = true;
                    // The listener is told before the log upload. If it throws, the catch below
                    // skips sendLogsForRequestWithCorrelationId.
                    LongRangeRemote.access$2000(LongRangeRemote.this).onFailure(lrrError);
                    probes[8] = true;
                    // Only picks which resource string id goes into the uploaded log. It has no
                    // effect on what the listener receives.
                    switch (LongRangeRemote.access$2100(LongRangeRemote.this)) {
                        case START_PRECONDITIONING:
                        case START_PRECONDITIONING_WITH_HIJACKING:
                            resourceId = R.string.resource_preconditioning;
                            probes[10] = true;
                            break;
                        case CHARGE_NOW:
                        case CHARGE_NEXT_DEFERRED:
                            resourceId = R.string.resource_charging;
                            probes[11] = true;
                            break;
                        case WAKE_UP:
                            resourceId = R.string.resource_wake_up;
                            probes[12] = true;
                            break;
                        case UNLOCK_THE_DOOR:
                        case LOCK_THE_DOOR:
                            resourceId = R.string.resource_doors;
                            probes[13] = true;
                            break;
                        default:
                            probes[9] = true;
                            break;
                    }
                    // Both values are wall-clock millisecond differences. For example, access$800
                    // = 1,000,000 and a current time of 1,004,500 give requestElapsed = 4500 ms.
                    long startElapsed = System.currentTimeMillis() - LongRangeRemote.access$1700(LongRangeRemote.this);
                    probes[14] = true;
                    long requestElapsed = System.currentTimeMillis() - LongRangeRemote.access$800(LongRangeRemote.this);
                    probes[15] = true;
                    // The message is built as "code: message", the same shape as the "8: Polling
                    // Timeout" text used on success-side timeouts.
                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.access$900(LongRangeRemote.this), false, error.getCode() + ": " + error.getMessage(), requestElapsed, LongRangeRemote.access$800(LongRangeRemote.this), resourceId, startElapsed);
                } catch (Exception exception) {
                    probes[17] = true;
                    Logger logger2 = Logger.get();
                    probes[18] = true;
                    Class cls2 = getClass();
                    probes[19] = true;
                    String exceptionText = exception.toString();
                    probes[20] = true;
                    logger2.e(cls2, "LongRangeRemote", "getLEVInformation::onFailure", exceptionText);
                    probes[21] = true;
                    probes[22] = true;
                    return;
                }
                probes[16] = true;
                probes[22] = true;
            }

            @Override
            public void onSuccess(BDVehicleInformation bdVehicleInformation) {
                boolean[] probes = $jacocoInit();
                // Captured once at entry, so every deadline check in this call compares against
                // the same instant.
                Calendar now = Calendar.getInstance();
                probes[23] = true;
                Logger logger = Logger.get();
                probes[24] = true;
                Class cls = getClass();
                probes[25] = true;
                String bdVehicleInformationText = bdVehicleInformation.toString();
                probes[26] = true;
                logger.d(cls, "LongRangeRemote", "getLEVInformation::onSuccess", bdVehicleInformationText);
                probes[27] = true;
                // Becomes non-null only when a case confirms the expected state. It stays null on
                // timeout and for polling types handled by default, and the block at the end
                // relies on that.
                LRRVehicleInformation lrrVehicleInformation = null;
                int resourceId = 0;
                // Each case has three outcomes. The expected state seen leads to break with
                // vehicle information. Not seen yet and before the deadline leads to a repost and
                // return. Deadline passed leads to a timeout log, then break with null.
                switch (LongRangeRemote.access$2100(LongRangeRemote.this)) {
                    case START_PRECONDITIONING: {
                        resourceId = R.string.resource_preconditioning;
                        LongRangeRemote remote = LongRangeRemote.this;
                        probes[29] = true;
                        // The same access$2200 Date is also the reference for the hijacking and
                        // wake-up checks.
                        Date dateCode = LongRangeRemote.access$2200(remote);
                        probes[30] = true;
                        if (LongRangeRemote.access$2300(remote, bdVehicleInformation, dateCode)) {
                            probes[31] = true;
                            // The stored instance and the one handed to the listener at the end
                            // are two separate objects built from the same data.
                            LongRangeRemote.access$302(LongRangeRemote.this, new LRRVehicleInformation(bdVehicleInformation));
                            probes[32] = true;
                            LongRangeRemote.access$502(LongRangeRemote.this, false);
                            probes[33] = true;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            probes[34] = true;
                            lrrVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                            probes[35] = true;
                            long startElapsed = System.currentTimeMillis() - LongRangeRemote.access$1700(LongRangeRemote.this);
                            probes[36] = true;
                            long requestElapsed = System.currentTimeMillis() - LongRangeRemote.access$800(LongRangeRemote.this);
                            probes[37] = true;
                            // Logged as a success with the fixed text "OK", using the same timing
                            // values as the failure paths.
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.access$900(LongRangeRemote.this), true, "OK", requestElapsed, LongRangeRemote.access$800(LongRangeRemote.this), resourceId, startElapsed);
                            probes[38] = true;
                            probes[39] = true;
                            break;
                        }
                        // Expected state not reached yet: poll again until the deadline
                        if (now.before(LongRangeRemote.access$2400(LongRangeRemote.this))) {
                            probes[40] = true;
                            Handler handler = LongRangeRemote.access$2700(LongRangeRemote.this);
                            probes[41] = true;
                            Runnable runnable = LongRangeRemote.access$2500(LongRangeRemote.this);
                            probes[42] = true;
                            // The stored value is multiplied by 1000 because postDelayed takes
                            // milliseconds. For example, 5 becomes a 5000 ms delay before the next
                            // round.
                            long delay = LongRangeRemote.access$2600(LongRangeRemote.this) * 1000;
                            probes[43] = true;
                            handler.postDelayed(runnable, delay);
                            probes[44] = true;
                            // Returning here skips the listener call and the field resets at the
                            // end. Only a later round that succeeds or times out delivers them.
                            return;
                        }
                        long startElapsed = System.currentTimeMillis() - LongRangeRemote.access$1700(LongRangeRemote.this);
                        probes[45] = true;
                        long requestElapsed = System.currentTimeMillis() - LongRangeRemote.access$800(LongRangeRemote.this);
                        probes[46] = true;
                        // Timeout is detected only on a successful fetch whose data still does not
                        // match. The deadline is never checked if no callback arrives.
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.access$900(LongRangeRemote.this), false, "8: Polling Timeout", requestElapsed, LongRangeRemote.access$800(LongRangeRemote.this), resourceId, startElapsed);
                        probes[47] = true;
                        LongRangeRemote.access$502(LongRangeRemote.this, false);
                        probes[48] = true;
                        RCZManager.getInstance().setRczNotificationCallback(null);
                        probes[49] = true;
                        break;
                    }
                    case START_PRECONDITIONING_WITH_HIJACKING: {
                        resourceId = R.string.resource_preconditioning;
                        probes[50] = true;
                        LongRangeRemote remote = LongRangeRemote.this;
                        // Same flow as START_PRECONDITIONING, but the match is decided by
                        // access$2800 instead of access$2300.
                        if (LongRangeRemote.access$2800(remote, bdVehicleInformation, LongRangeRemote.access$2200(remote))) {
                            probes[51] = true;
                            LongRangeRemote.access$302(LongRangeRemote.this, new LRRVehicleInformation(bdVehicleInformation));
                            probes[52] = true;
                            LongRangeRemote.access$502(LongRangeRemote.this, false);
                            probes[53] = true;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            probes[54] = true;
                            lrrVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                            probes[55] = true;
                            long startElapsed = System.currentTimeMillis() - LongRangeRemote.access$1700(LongRangeRemote.this);
                            probes[56] = true;
                            long requestElapsed = System.currentTimeMillis() - LongRangeRemote.access$800(LongRangeRemote.this);
                            probes[57] = true;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.access$900(LongRangeRemote.this), true, "OK", requestElapsed, LongRangeRemote.access$800(LongRangeRemote.this), resourceId, startElapsed);
                            probes[58] = true;
                            probes[59] = true;
                            break;
                        }
                        if (now.before(LongRangeRemote.access$2400(LongRangeRemote.this))) {
                            probes[60] = true;
                            Handler handler = LongRangeRemote.access$2700(LongRangeRemote.this);
                            probes[61] = true;
                            Runnable runnable = LongRangeRemote.access$2500(LongRangeRemote.this);
                            probes[62] = true;
                            long delay = LongRangeRemote.access$2600(LongRangeRemote.this) * 1000;
                            probes[63] = true;
                            handler.postDelayed(runnable, delay);
                            probes[64] = true;
                            return;
                        }
                        long startElapsed = System.currentTimeMillis() - LongRangeRemote.access$1700(LongRangeRemote.this);
                        probes[65] = true;
                        long requestElapsed = System.currentTimeMillis() - LongRangeRemote.access$800(LongRangeRemote.this);
                        probes[66] = true;
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.access$900(LongRangeRemote.this), false, "8: Polling Timeout", requestElapsed, LongRangeRemote.access$800(LongRangeRemote.this), resourceId, startElapsed);
                        probes[67] = true;
                        LongRangeRemote.access$502(LongRangeRemote.this, false);
                        probes[68] = true;
                        RCZManager.getInstance().setRczNotificationCallback(null);
                        probes[69] = true;
                        break;
                    }
                    case CHARGE_NOW: {
                        resourceId = R.string.resource_charging;
                        probes[70] = true;
                        // Takes the raw BDVehicleInformation, whereas access$3000 and access$3100
                        // take an LRRVehicleInformation built from it.
                        if (LongRangeRemote.access$2900(LongRangeRemote.this, bdVehicleInformation)) {
                            probes[71] = true;
                            LongRangeRemote.access$302(LongRangeRemote.this, new LRRVehicleInformation(bdVehicleInformation));
                            probes[72] = true;
                            LongRangeRemote.access$502(LongRangeRemote.this, false);
                            probes[73] = true;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            probes[74] = true;
                            lrrVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                            probes[75] = true;
                            long startElapsed = System.currentTimeMillis() - LongRangeRemote.access$1700(LongRangeRemote.this);
                            probes[76] = true;
                            long requestElapsed = System.currentTimeMillis() - LongRangeRemote.access$800(LongRangeRemote.this);
                            probes[77] = true;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.access$900(LongRangeRemote.this), true, "OK", requestElapsed, LongRangeRemote.access$800(LongRangeRemote.this), resourceId, startElapsed);
                            probes[78] = true;
                            probes[79] = true;
                            break;
                        }
                        if (now.before(LongRangeRemote.access$2400(LongRangeRemote.this))) {
                            probes[80] = true;
                            Handler handler = LongRangeRemote.access$2700(LongRangeRemote.this);
                            probes[81] = true;
                            Runnable runnable = LongRangeRemote.access$2500(LongRangeRemote.this);
                            probes[82] = true;
                            long delay = LongRangeRemote.access$2600(LongRangeRemote.this) * 1000;
                            probes[83] = true;
                            handler.postDelayed(runnable, delay);
                            probes[84] = true;
                            return;
                        }
                        long startElapsed = System.currentTimeMillis() - LongRangeRemote.access$1700(LongRangeRemote.this);
                        probes[85] = true;
                        long requestElapsed = System.currentTimeMillis() - LongRangeRemote.access$800(LongRangeRemote.this);
                        probes[86] = true;
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.access$900(LongRangeRemote.this), false, "8: Polling Timeout", requestElapsed, LongRangeRemote.access$800(LongRangeRemote.this), resourceId, startElapsed);
                        probes[87] = true;
                        LongRangeRemote.access$502(LongRangeRemote.this, false);
                        probes[88] = true;
                        RCZManager.getInstance().setRczNotificationCallback(null);
                        probes[89] = true;
                        break;
                    }
                    case CHARGE_NEXT_DEFERRED: {
                        resourceId = R.string.resource_charging;
                        probes[90] = true;
                        // If either access$1500 or access$1600 is false, only the access$3000
                        // check at the bottom of this case decides.
                        if (!LongRangeRemote.access$1500(LongRangeRemote.this)) {
                            probes[91] = true;
                        } else {
                            if (LongRangeRemote.access$1600(LongRangeRemote.this)) {
                                // Both an immediate and a deferred charge are pending
                                probes[93] = true;
                                // With both flags set, success needs access$2900 and access$3000
                                // to hold together. Either one alone leads to a retry or a
                                // timeout.
                                if (!LongRangeRemote.access$2900(LongRangeRemote.this, bdVehicleInformation)) {
                                    probes[94] = true;
                                } else {
                                    if (LongRangeRemote.access$3000(LongRangeRemote.this, new LRRVehicleInformation(bdVehicleInformation))) {
                                        probes[96] = true;
                                        LongRangeRemote.access$302(LongRangeRemote.this, new LRRVehicleInformation(bdVehicleInformation));
                                        probes[97] = true;
                                        LongRangeRemote.access$502(LongRangeRemote.this, false);
                                        probes[98] = true;
                                        RCZManager.getInstance().setRczNotificationCallback(null);
                                        probes[99] = true;
                                        lrrVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                                        probes[100] = true;
                                        long startElapsed = System.currentTimeMillis() - LongRangeRemote.access$1700(LongRangeRemote.this);
                                        probes[101] = true;
                                        long requestElapsed = System.currentTimeMillis() - LongRangeRemote.access$800(LongRangeRemote.this);
                                        probes[102] = true;
                                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.access$900(LongRangeRemote.this), true, "OK", requestElapsed, LongRangeRemote.access$800(LongRangeRemote.this), resourceId, startElapsed);
                                        probes[103] = true;
                                        probes[104] = true;
                                        break;
                                    }
                                    // Falling out of this branch reaches the retry and timeout
                                    // steps just below, never the single access$3000 check further
                                    // down.
                                    probes[95] = true;
                                }
                                if (now.before(LongRangeRemote.access$2400(LongRangeRemote.this))) {
                                    probes[105] = true;
                                    Handler handler = LongRangeRemote.access$2700(LongRangeRemote.this);
                                    probes[106] = true;
                                    Runnable runnable = LongRangeRemote.access$2500(LongRangeRemote.this);
                                    probes[107] = true;
                                    long delay = LongRangeRemote.access$2600(LongRangeRemote.this) * 1000;
                                    probes[108] = true;
                                    handler.postDelayed(runnable, delay);
                                    probes[109] = true;
                                    return;
                                }
                                long startElapsed = System.currentTimeMillis() - LongRangeRemote.access$1700(LongRangeRemote.this);
                                probes[110] = true;
                                long requestElapsed = System.currentTimeMillis() - LongRangeRemote.access$800(LongRangeRemote.this);
                                probes[111] = true;
                                RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.access$900(LongRangeRemote.this), false, "8: Polling Timeout", requestElapsed, LongRangeRemote.access$800(LongRangeRemote.this), resourceId, startElapsed);
                                probes[112] = true;
                                LongRangeRemote.access$502(LongRangeRemote.this, false);
                                probes[113] = true;
                                RCZManager.getInstance().setRczNotificationCallback(null);
                                probes[114] = true;
                                // Breaking here skips the single-check path that starts after this
                                // block.
                                break;
                            }
                            probes[92] = true;
                        }
                        if (LongRangeRemote.access$3000(LongRangeRemote.this, new LRRVehicleInformation(bdVehicleInformation))) {
                            probes[115] = true;
                            LongRangeRemote.access$302(LongRangeRemote.this, new LRRVehicleInformation(bdVehicleInformation));
                            probes[116] = true;
                            LongRangeRemote.access$502(LongRangeRemote.this, false);
                            probes[117] = true;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            probes[118] = true;
                            lrrVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                            probes[119] = true;
                            long startElapsed = System.currentTimeMillis() - LongRangeRemote.access$1700(LongRangeRemote.this);
                            probes[120] = true;
                            long requestElapsed = System.currentTimeMillis() - LongRangeRemote.access$800(LongRangeRemote.this);
                            probes[121] = true;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.access$900(LongRangeRemote.this), true, "OK", requestElapsed, LongRangeRemote.access$800(LongRangeRemote.this), resourceId, startElapsed);
                            probes[122] = true;
                            probes[123] = true;
                            break;
                        }
                        if (now.before(LongRangeRemote.access$2400(LongRangeRemote.this))) {
                            probes[124] = true;
                            Handler handler = LongRangeRemote.access$2700(LongRangeRemote.this);
                            probes[125] = true;
                            Runnable runnable = LongRangeRemote.access$2500(LongRangeRemote.this);
                            probes[126] = true;
                            long delay = LongRangeRemote.access$2600(LongRangeRemote.this) * 1000;
                            probes[127] = true;
                            handler.postDelayed(runnable, delay);
                            probes[128] = true;
                            return;
                        }
                        long startElapsed = System.currentTimeMillis() - LongRangeRemote.access$1700(LongRangeRemote.this);
                        probes[129] = true;
                        long requestElapsed = System.currentTimeMillis() - LongRangeRemote.access$800(LongRangeRemote.this);
                        probes[130] = true;
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.access$900(LongRangeRemote.this), false, "8: Polling Timeout", requestElapsed, LongRangeRemote.access$800(LongRangeRemote.this), resourceId, startElapsed);
                        probes[131] = true;
                        LongRangeRemote.access$502(LongRangeRemote.this, false);
                        probes[132] = true;
                        RCZManager.getInstance().setRczNotificationCallback(null);
                        probes[133] = true;
                        break;
                    }
                    case WAKE_UP: {
                        resourceId = R.string.resource_wake_up;
                        probes[134] = true;
                        // The quoted letters are literal, so the time part prints like 14h07m09s.
                        // The month abbreviation follows the device's default locale.
                        Locale locale = Locale.getDefault();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy HH'h'mm'm'ss's'", locale);
                        probes[135] = true;
                        // A missing last update counts as not updated yet, so polling continues
                        // until the deadline.
                        if (bdVehicleInformation.getLastUpdate() == null) {
                            probes[136] = true;
                        } else {
                            // Strictly after. A last update equal to access$2200 does not count as
                            // a wake-up.
                            if (bdVehicleInformation.getLastUpdate().after(LongRangeRemote.access$2200(LongRangeRemote.this))) {
                                probes[138] = true;
                                Logger logger2 = Logger.get();
                                probes[139] = true;
                                Class cls2 = getClass();
                                probes[140] = true;
                                // The formatted dates are used only for this debug line and have
                                // no effect on the decision.
                                String message = "DateCode0 : " + simpleDateFormat.format(LongRangeRemote.access$2200(LongRangeRemote.this))
                                        + "\tVehicleLastUpdate : "
                                        + simpleDateFormat.format(bdVehicleInformation.getLastUpdate());
                                probes[141] = true;
                                logger2.d(cls2, "LongRangeRemote", "WAKEUP -> time", message);
                                probes[142] = true;
                                LongRangeRemote.access$302(LongRangeRemote.this, new LRRVehicleInformation(bdVehicleInformation));
                                probes[143] = true;
                                lrrVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                                probes[144] = true;
                                LongRangeRemote.access$502(LongRangeRemote.this, false);
                                probes[145] = true;
                                long startElapsed = System.currentTimeMillis() - LongRangeRemote.access$1700(LongRangeRemote.this);
                                probes[146] = true;
                                long requestElapsed = System.currentTimeMillis() - LongRangeRemote.access$800(LongRangeRemote.this);
                                probes[147] = true;
                                RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.access$900(LongRangeRemote.this), true, "OK", requestElapsed, LongRangeRemote.access$800(LongRangeRemote.this), resourceId, startElapsed);
                                probes[148] = true;
                                probes[149] = true;
                                break;
                            }
                            probes[137] = true;
                        }
                        if (now.before(LongRangeRemote.access$2400(LongRangeRemote.this))) {
                            probes[150] = true;
                            Handler handler = LongRangeRemote.access$2700(LongRangeRemote.this);
                            probes[151] = true;
                            Runnable runnable = LongRangeRemote.access$2500(LongRangeRemote.this);
                            probes[152] = true;
                            long delay = LongRangeRemote.access$2600(LongRangeRemote.this) * 1000;
                            probes[153] = true;
                            handler.postDelayed(runnable, delay);
                            probes[154] = true;
                            return;
                        }
                        long startElapsed = System.currentTimeMillis() - LongRangeRemote.access$1700(LongRangeRemote.this);
                        probes[155] = true;
                        long requestElapsed = System.currentTimeMillis() - LongRangeRemote.access$800(LongRangeRemote.this);
                        probes[156] = true;
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.access$900(LongRangeRemote.this), false, "8: Polling Timeout", requestElapsed, LongRangeRemote.access$800(LongRangeRemote.this), resourceId, startElapsed);
                        probes[157] = true;
                        LongRangeRemote.access$502(LongRangeRemote.this, false);
                        probes[158] = true;
                        RCZManager.getInstance().setRczNotificationCallback(null);
                        probes[159] = true;
                        break;
                    }
                    case UNLOCK_THE_DOOR:
                    case LOCK_THE_DOOR: {
                        resourceId = R.string.resource_doors;
                        probes[160] = true;
                        LongRangeRemote remote = LongRangeRemote.this;
                        // The polling type itself is passed in, so one check covers both lock and
                        // unlock.
                        if (LongRangeRemote.access$3100(remote, LongRangeRemote.access$2100(remote), new LRRVehicleInformation(bdVehicleInformation))) {
                            probes[161] = true;
                            LongRangeRemote.access$302(LongRangeRemote.this, new LRRVehicleInformation(bdVehicleInformation));
                            probes[162] = true;
                            LongRangeRemote.access$502(LongRangeRemote.this, false);
                            probes[163] = true;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            probes[164] = true;
                            lrrVehicleInformation = new LRRVehicleInformation(bdVehicleInformation);
                            probes[165] = true;
                            long startElapsed = System.currentTimeMillis() - LongRangeRemote.access$1700(LongRangeRemote.this);
                            probes[166] = true;
                            long requestElapsed = System.currentTimeMillis() - LongRangeRemote.access$800(LongRangeRemote.this);
                            probes[167] = true;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.access$900(LongRangeRemote.this), true, "OK", requestElapsed, LongRangeRemote.access$800(LongRangeRemote.this), resourceId, startElapsed);
                            probes[168] = true;
                            probes[169] = true;
                            break;
                        }
                        if (now.before(LongRangeRemote.access$2400(LongRangeRemote.this))) {
                            probes[170] = true;
                            Handler handler = LongRangeRemote.access$2700(LongRangeRemote.this);
                            probes[171] = true;
                            Runnable runnable = LongRangeRemote.access$2500(LongRangeRemote.this);
                            probes[172] = true;
                            long delay = LongRangeRemote.access$2600(LongRangeRemote.this) * 1000;
                            probes[173] = true;
                            handler.postDelayed(runnable, delay);
                            probes[174] = true;
                            return;
                        }
                        long startElapsed = System.currentTimeMillis() - LongRangeRemote.access$1700(LongRangeRemote.this);
                        probes[175] = true;
                        long requestElapsed = System.currentTimeMillis() - LongRangeRemote.access$800(LongRangeRemote.this);
                        probes[176] = true;
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.access$900(LongRangeRemote.this), false, "8: Polling Timeout", requestElapsed, LongRangeRemote.access$800(LongRangeRemote.this), resourceId, startElapsed);
                        probes[177] = true;
                        LongRangeRemote.access$502(LongRangeRemote.this, false);
                        probes[178] = true;
                        RCZManager.getInstance().setRczNotificationCallback(null);
                        probes[179] = true;
                        break;
                    }
                    default:
                        // A polling type not listed above reaches the end with null information.
                        // It is reported to the listener as a polling timeout, with no log upload.
                        probes[28] = true;
                        break;
                }
                // Only reached after a break, because every retry path has already returned.
                if (lrrVehicleInformation == null) {
                    // Polling ended without reaching the expected state
                    try {
                        probes[180] = true;
                        // The default error, kept unless the deferred-charge refinement below
                        // replaces it.
                        LRRError error = new LRRError.PollingTimeOut();
                        probes[181] = true;
                        // The error is refined only for CHARGE_NEXT_DEFERRED with both access$1500
                        // and access$1600 true. Every other type keeps PollingTimeOut.
                        if (LongRangeRemote.access$2100(LongRangeRemote.this) != PollingType.CHARGE_NEXT_DEFERRED) {
                            probes[182] = true;
                        } else {
                            probes[183] = true;
                            if (!LongRangeRemote.access$1500(LongRangeRemote.this)) {
                                probes[184] = true;
                            } else if (!LongRangeRemote.access$1600(LongRangeRemote.this)) {
                                probes[185] = true;
                            } else {
                                probes[186] = true;
                                // access$2900 false with access$3000 true selects
                                // IMMEDIATE_CHARGING_DISCARDED_HOUR_HAS_BEEN_CHANGE.
                                if (LongRangeRemote.access$2900(LongRangeRemote.this, bdVehicleInformation)) {
                                    probes[187] = true;
                                } else if (!LongRangeRemote.access$3000(LongRangeRemote.this, new LRRVehicleInformation(bdVehicleInformation))) {
                                    probes[188] = true;
                                } else {
                                    ChargingResponseError chargingResponseError = ChargingResponseError.IMMEDIATE_CHARGING_DISCARDED_HOUR_HAS_BEEN_CHANGE;
                                    probes[189] = true;
                                    int code = chargingResponseError.getCode();
                                    ChargingResponseError chargingResponseError2 = ChargingResponseError.IMMEDIATE_CHARGING_DISCARDED_HOUR_HAS_BEEN_CHANGE;
                                    probes[190] = true;
                                    String message = chargingResponseError2.getMessage();
                                    error = new LRRError.ChargingDeferredFailure(code, message);
                                    probes[191] = true;
                                }
                                // access$2900 true with access$3000 false selects
                                // IMMEDIATE_CHARGING_DISCARDED_CHARGE_HAS_BEEN_LAUNCHED. At most
                                // one of these two branches applies. When both checks are false,
                                // the error stays PollingTimeOut.
                                if (!LongRangeRemote.access$2900(LongRangeRemote.this, bdVehicleInformation)) {
                                    probes[192] = true;
                                } else if (LongRangeRemote.access$3000(LongRangeRemote.this, new LRRVehicleInformation(bdVehicleInformation))) {
                                    probes[193] = true;
                                } else {
                                    ChargingResponseError chargingResponseError3 = ChargingResponseError.IMMEDIATE_CHARGING_DISCARDED_CHARGE_HAS_BEEN_LAUNCHED;
                                    probes[194] = true;
                                    int code2 = chargingResponseError3.getCode();
                                    ChargingResponseError chargingResponseError4 = ChargingResponseError.IMMEDIATE_CHARGING_DISCARDED_CHARGE_HAS_BEEN_LAUNCHED;
                                    probes[195] = true;
                                    String message2 = chargingResponseError4.getMessage();
                                    error = new LRRError.ChargingDeferredFailure(code2, message2);
                                    probes[196] = true;
                                }
                                if (!(error instanceof LRRError.ChargingDeferredFailure)) {
                                    probes[197] = true;
                                } else {
                                    probes[198] = true;
                                    long startElapsed = System.currentTimeMillis() - LongRangeRemote.access$1700(LongRangeRemote.this);
                                    probes[199] = true;
                                    long requestElapsed = System.currentTimeMillis() - LongRangeRemote.access$800(LongRangeRemote.this);
                                    probes[200] = true;
                                    // This entry is sent in addition to the "8: Polling Timeout"
                                    // entry already uploaded in the case, so the same correlation
                                    // id gets two failure logs.
                                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.access$900(LongRangeRemote.this), false, error.toString(), requestElapsed, LongRangeRemote.access$800(LongRangeRemote.this), resourceId, startElapsed);
                                    probes[201] = true;
                                }
                            }
                        }
                        // The latest vehicle information is stored even though the polling failed.
                        LongRangeRemote.access$302(LongRangeRemote.this, new LRRVehicleInformation(bdVehicleInformation));
                        probes[202] = true;
                        // The fields are reset before the listener runs, so anything the listener
                        // sets on this object during the call is not overwritten afterwards.
                        LongRangeRemote.access$1602(LongRangeRemote.this, false);
                        probes[203] = true;
                        LongRangeRemote.access$1502(LongRangeRemote.this, false);
                        probes[204] = true;
                        LongRangeRemote.access$502(LongRangeRemote.this, false);
                        probes[205] = true;
                        LongRangeRemote.access$2000(LongRangeRemote.this).onFailure(error);
                    } catch (Exception e) {
                        probes[207] = true;
                        Logger logger3 = Logger.get();
                        probes[208] = true;
                        Class cls3 = getClass();
                        probes[209] = true;
                        logger3.e(cls3, "LongRangeRemote", "runpolling -> onSuccess -> timeout", "Callback onFailure exception", e);
                        probes[210] = true;
                        probes[219] = true;
                        return;
                    }
                    probes[206] = true;
                } else {
                    // Same reset order as the failure path: the fields are cleared first, then the
                    // listener is called.
                    LongRangeRemote.access$502(LongRangeRemote.this, false);
                    probes[211] = true;
                    LongRangeRemote.access$1602(LongRangeRemote.this, false);
                    probes[212] = true;
                    LongRangeRemote.access$1502(LongRangeRemote.this, false);
                    try {
                        probes[213] = true;
                        // A listener exception is caught and logged, and it never turns the
                        // success into a failure report.
                        LongRangeRemote.access$2000(LongRangeRemote.this).onResult(LongRangeRemote.access$3200(LongRangeRemote.this), lrrVehicleInformation);
                    } catch (Exception e2) {
                        probes[215] = true;
                        Logger logger4 = Logger.get();
                        probes[216] = true;
                        Class cls4 = getClass();
                        probes[217] = true;
                        logger4.e(cls4, "LongRangeRemote", "runpolling", "Callback onSuccess exception", e2);
                        probes[218] = true;
                        probes[219] = true;
                        return;
                    }
                    probes[214] = true;
                }
                probes[219] = true;
            }

            @Override
            public void onCachedData(BDVehicleInformation bdVehicleInformation) {
                // Cached data is ignored here. It neither ends the polling nor schedules another
                // round.
                $jacocoInit()[220] = true;
            }

            // Fetches the probe array on first use and caches it in $jacocoData.
            private static boolean[] $jacocoInit() {
                boolean[] probes = $jacocoData;
                if (probes == null) {
                    // The requested size of 223 must cover every probe index used in this
                    // callback, the highest being 220.
                    probes = Offline.getProbes(1109607491981315978L, "com/obreno/mmx/longrangeremote/LongRangeRemote$27", 223);
                    $jacocoData = probes;
                }
                return probes;
            }
        });
        probes[278] = true;
    }
}
