/*
 * Holds an hour and minute count and renders it as an ISO 8601 duration string; it is built from
 * two ints or from a period string read by the connector's Utils helper.
 */
package com.obreno.mmx.longrangeremote.model;

import com.obreno.mmx.bigdataconnector.api.models.BDTime;
import com.obreno.mmx.bigdataconnector.utils.Utils;

import java.util.Locale;

/**
 * Defines a time
 */
public class LRRTime {

    private int hours;
    private int minutes;

    public LRRTime(int hours, int minutes) {
        this.hours = hours;
        this.minutes = minutes;
    }

    public LRRTime(String nextDeferredChargingTime) {
        BDTime time = Utils.getTimeInLRRTimeFromPeriod(nextDeferredChargingTime);
        this.hours = time.getHours();
        this.minutes = time.getMinutes();
    }

    public int getHours() {
        return this.hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return this.minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    @Override
    public String toString() {
        // Only positive parts are written: 2 and 30 give PT2H30M, 2 and 0 give PT2H, 0 and 45 give
        // PT45M, and zero or negative values in both give PT0S.
        if (getHours() > 0 && getMinutes() > 0) {
            return String.format(Locale.ROOT, "PT%dH%dM", getHours(), getMinutes());
        }
        if (getHours() > 0) {
            return String.format(Locale.ROOT, "PT%dH", getHours());
        }
        if (getMinutes() > 0) {
            return String.format(Locale.ROOT, "PT%dM", getMinutes());
        }

        return "PT0S";
    }

    /**
     * Compares both fields; a null argument throws NullPointerException on the field access.
     */
    public boolean isEqual(LRRTime time) {
        return this.hours == time.hours && this.minutes == time.minutes;
    }
}
