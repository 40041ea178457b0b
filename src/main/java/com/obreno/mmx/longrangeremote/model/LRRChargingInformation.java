/*
 * Holds a vehicle's charging snapshot: mode, state, plug status, remaining time, rate and the next
 * deferred charge time. The constructor fills every field from a BDChargingInformation. Later,
 * update overwrites mode, state, plug status and rate from a ChargingState, so remaining time and
 * the deferred date keep their first-loaded values. Enum values pass through the EnumExtensionsKt
 * converters on both paths.
 */
package com.obreno.mmx.longrangeremote.model;

import com.obreno.mmx.bigdataconnector.api.models.BDChargingInformation;
import com.obreno.mmx.longrangeremote.enums.LRRChargingMode;
import com.obreno.mmx.longrangeremote.enums.LRRChargingState;
import com.obreno.mmx.longrangeremote.util.EnumExtensionsKt;
import com.obreno.mmx.rczconnector.bo.charging.ChargingState;
import com.obreno.mmx.rczconnector.enums.CableDetected;

import java.util.Calendar;
import java.util.Date;

public class LRRChargingInformation {

    private LRRChargingMode chargingMode;
    private LRRChargingState chargingState;
    private boolean isPlugged;
    private long remainingTime;
    private double chargingRate;
    private LRRTime nextDeferedChargingDate;

    public LRRChargingInformation(BDChargingInformation charging) {

        // A null source returns early, so every field keeps its Java default: null mode, state and
        // date, false, 0 and 0.0.
        if (charging == null)
            return;

        this.chargingMode = EnumExtensionsKt.toLRRChargingMode(charging.getChargingMode());
        this.chargingState = EnumExtensionsKt.toLRRChargingState(charging.getChargingState());
        this.isPlugged = charging.isPlugged();
        this.remainingTime = charging.getRemainingTime();
        this.chargingRate = charging.getChargingRate();
        this.nextDeferedChargingDate = new LRRTime(charging.getNextDeferredChargingDate());
    }

    /**
     * A null input leaves the object unchanged. Otherwise only four fields are refreshed, so
     * remainingTime and nextDeferedChargingDate keep their earlier values.
     */
    public void update(ChargingState chargingState) {
        if (chargingState == null) return;

        this.chargingMode = EnumExtensionsKt.toLRRChargingMode(chargingState.getMode());
        this.chargingState = EnumExtensionsKt.toLRRChargingState(chargingState.getHmiState());
        // Any cable value other than PLUGGED, null included, gives false.
        this.isPlugged = chargingState.getCableDetected() == CableDetected.PLUGGED;
        this.chargingRate = chargingState.getRate();
    }

    public double getChargingRate() {
        return chargingRate;
    }

    public void setChargingRate(double chargingRate) {
        this.chargingRate = chargingRate;
    }

    /**
     * Leaves every field at its default until the setters are called.
     */
    public LRRChargingInformation() {

    }

    public boolean isPlugged() {
        return isPlugged;
    }

    public void setPlugged(boolean plugged) {
        isPlugged = plugged;
    }

    public LRRChargingState getChargingState() {
        return chargingState;
    }

    public void setChargingState(LRRChargingState chargingState) {
        this.chargingState = chargingState;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    public LRRTime getNextDeferedChargingDate() {
        return nextDeferedChargingDate;
    }

    public void setNextDeferedChargingDate(LRRTime nextDeferedChargingDate) {
        this.nextDeferedChargingDate = nextDeferedChargingDate;
    }

    public LRRChargingMode getChargingMode() {
        return chargingMode;
    }

    public void setChargingMode(LRRChargingMode chargingMode) {
        this.chargingMode = chargingMode;
    }

    /**
     * Builds today's date at the program's hour and minute, keeping the current seconds and
     * milliseconds, then moves it on a day if needed. For example, at 22:30 a 07:15 program gives
     * tomorrow at 07:15, while a 23:00 program stays today. Returns null for a null program.
     */
    private Date calculatedNextDeferedChargingDate(ChargingState.Program program) {
        if (program == null) return null;
        Calendar calalrm = Calendar.getInstance();
        Calendar calcurr = Calendar.getInstance();

        calalrm.set(Calendar.HOUR_OF_DAY, program.getHour());
        calalrm.set(Calendar.MINUTE, program.getMinute());
        // A time already passed today moves to tomorrow
        if (calalrm.before(calcurr)) {
            calalrm.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calalrm.getTime();
    }
}
