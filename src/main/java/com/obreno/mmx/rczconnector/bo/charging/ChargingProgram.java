package com.obreno.mmx.rczconnector.bo.charging;

import com.google.gson.annotations.Expose;

/**
 * The time of a delayed charge, sent in a charging request.
 */
public class ChargingProgram {

    @Expose
    private int hour;

    @Expose
    private int minute;

    public ChargingProgram(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }
}
