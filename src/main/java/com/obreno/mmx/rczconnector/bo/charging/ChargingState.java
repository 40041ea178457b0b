/*
 * Gson fills this charging snapshot from the named JSON keys, and each getter returns the parsed
 * value as is, with nothing computed. A key missing from the message leaves a double at 0.0 and an
 * enum or the program at null. An enum text that matches no constant also gives null.
 */
package com.obreno.mmx.rczconnector.bo.charging;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.enums.CableDetected;
import com.obreno.mmx.rczconnector.enums.ChargingMode;
import com.obreno.mmx.rczconnector.enums.HmiState;

/**
 * The charging part of a vehicle state: battery level, range, charging mode and rate, the state
 * shown by the vehicle, the cable, and the programmed (delayed) charge.
 */
public class ChargingState {

    /**
     * The time of the programmed charge.
     */
    public static class Program {
        /**
         * Hour and minute stay 0 when absent, which reads the same as a program set for 00:00.
         */
        @SerializedName("hour")
        private int hour;

        @SerializedName("minute")
        private int minute;

        public int getHour() {
            return hour;
        }

        public int getMinute() {
            return minute;
        }
    }

    /**
     * A value of 0.0 may mean the key was absent, not a reported zero.
     */
    @SerializedName("soc_batt")
    private double socBatt;

    @SerializedName("autonomy_zev")
    private double autonomyZev;

    @SerializedName("mode")
    private ChargingMode mode;

    @SerializedName("rate")
    private double rate;

    @SerializedName("hmi_state")
    private HmiState hmiState;

    @SerializedName("cable_detected")
    private CableDetected cableDetected;

    @SerializedName("program")
    private Program program;

    public double getSocBatt() {
        return socBatt;
    }

    public double getAutonomyZev() {
        return autonomyZev;
    }

    public ChargingMode getMode() {
        return mode;
    }

    public double getRate() {
        return rate;
    }

    public HmiState getHmiState() {
        return hmiState;
    }

    public CableDetected getCableDetected() {
        return cableDetected;
    }

    public Program getProgram() {
        return program;
    }

    /**
     * Leaves out range, mode, rate and program.
     */
    @Override
    public String toString() {
        return "ChargingState{socBatt=" + socBatt + ", hmiState=" + hmiState + ", cableDetected=" + cableDetected + '}';
    }
}
