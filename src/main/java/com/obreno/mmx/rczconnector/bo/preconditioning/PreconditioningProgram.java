package com.obreno.mmx.rczconnector.bo.preconditioning;

import com.google.gson.annotations.Expose;

/**
 * One of the four preconditioning programmes: on (1) or off (0), its time, and its days (1 for each
 * selected day, Monday first).
 */
public class PreconditioningProgram {

    @Expose
    private int on;

    @Expose
    private int hour;

    @Expose
    private int minute;

    @Expose
    private int[] day;

    public PreconditioningProgram(int on, int hour, int minute, int[] day) {
        this.on = on;
        this.hour = hour;
        this.minute = minute;
        this.day = day;
    }
}
