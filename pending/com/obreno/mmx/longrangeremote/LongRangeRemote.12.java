package com.obreno.mmx.longrangeremote;

import android.os.Handler;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRResultWithInfoRczCallback;
import com.obreno.mmx.longrangeremote.enums.PollingType;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import java.util.Calendar;
import java.util.Date;

public class LongRangeRemote implements LRRIBigData {

    private int pollingTimeout;
    private Handler pollingHandler;
    private boolean flagStopPolling = false;
    private PollingType pollingType;
    private Calendar runPollingTimeout;
    private Date pollingDateRCZReceivedCode0;
    private LRRResultWithInfoRczCallback pollingCallback;
    private boolean pollingStarted;
    private Long startPollingDate;
    private LRRVehicleInformation lastVehicleInformation;
    private boolean pollingCheckStartCharge;
    private boolean pollingStartNow;
    private final Runnable pollingRunnable;


    // Restarts polling for the given type; the timeout (in seconds) is counted from now.
    private void pollingBigDataRefresh(final PollingType pollingType, final boolean started, final LRRResultWithInfoRczCallback callback) {
        boolean[] probes = $jacocoInit();
        LRRLoggerExtensionsKt.debug(this, "pollingBigDataRefresh", "pollingType: " + pollingType + ", started: " + started);
        probes[260] = true;
        Date pollingDateRCZ = null;
        switch (pollingType) {
            case WAITING_STARTED:
            case CHARGING_STOPPED:
                LRRVehicleInformation precondVehicleInformation = this.lastVehicleInformation;
                probes[262] = true;
                // lastVehicleInformation must be non-null for these types. Types handled by the
                // default branch leave the baseline date null.
                pollingDateRCZ = precondVehicleInformation.getPrecondInformation().getLastUpdate();
                probes[263] = true;
                break;
            case WAITING_STOPPED:
            case CHARGE_NEXT_REGULAR:
            case CHARGE_NEXT_DEFERRED:
                LRRVehicleInformation energyVehicleInformation = this.lastVehicleInformation;
                probes[264] = true;
                pollingDateRCZ = energyVehicleInformation.getElectricEnergyInformation().getLastUpdate();
                probes[265] = true;
                break;
            default:
                probes[261] = true;
                break;
        }
        probes[266] = true;
        Calendar calendar = Calendar.getInstance();
        probes[267] = true;
        // Field 13 is Calendar.SECOND, so pollingTimeout is in seconds. For example, 120 sets the
        // deadline two minutes from now.
        calendar.add(13, this.pollingTimeout);
        this.runPollingTimeout = calendar;
        probes[268] = true;
        this.startPollingDate = Long.valueOf(System.currentTimeMillis());
        this.pollingDateRCZReceivedCode0 = pollingDateRCZ;
        this.pollingCallback = callback;
        this.pollingStarted = started;
        this.pollingType = pollingType;
        // This is cleared on every restart, so a stop request left over from an earlier run does
        // not carry into this one.
        this.flagStopPolling = false;
        probes[269] = true;
        // Every field is assigned before this post, so the runnable's first pass sees the new
        // run's state. A delay of 0 runs it as soon as the handler's looper reaches it.
        this.pollingHandler.postDelayed(this.pollingRunnable, 0L);
        probes[270] = true;
    }

    // Restarts deferred charge polling based on the last electric energy update.
    private void pollingBigDataRefresh(final boolean startNow, final boolean started, final boolean checkStartCharge, final LRRResultWithInfoRczCallback callback) {
        boolean[] probes = $jacocoInit();
        LRRLoggerExtensionsKt.debug(this, "pollingBigDataRefresh", "startNow: " + startNow + ", started: " + started + ", checkStartCharge: " + checkStartCharge);
        LRRVehicleInformation vehicleInformation = this.lastVehicleInformation;
        probes[271] = true;
        // lastVehicleInformation must already be set before this is called.
        Date pollingDateRCZ = vehicleInformation.getElectricEnergyInformation().getLastUpdate();
        probes[272] = true;
        Calendar calendar = Calendar.getInstance();
        probes[273] = true;
        calendar.add(13, this.pollingTimeout);
        this.runPollingTimeout = calendar;
        probes[274] = true;
        this.startPollingDate = Long.valueOf(System.currentTimeMillis());
        this.pollingCheckStartCharge = checkStartCharge;
        this.pollingStartNow = startNow;
        this.pollingCallback = callback;
        this.pollingStarted = started;
        // The type is always CHARGE_NEXT_DEFERRED here. pollingCheckStartCharge and
        // pollingStartNow are set only in this overload; the other one leaves their earlier values
        // in place.
        this.pollingType = PollingType.CHARGE_NEXT_DEFERRED;
        this.pollingDateRCZReceivedCode0 = pollingDateRCZ;
        this.flagStopPolling = false;
        probes[275] = true;
        this.pollingHandler.postDelayed(this.pollingRunnable, 0L);
        probes[276] = true;
    }
}
