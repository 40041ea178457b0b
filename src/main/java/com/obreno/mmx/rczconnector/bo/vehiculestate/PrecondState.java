/*
 * Reads the preconditioning part of a vehicle state from JSON: availability, status and the four
 * programmes, each mapped by Gson through @SerializedName. Program and Programs are nested holders
 * with getters only, so the whole tree is filled by deserialization and then read back.
 */
package com.obreno.mmx.rczconnector.bo.vehiculestate;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningState;
import com.obreno.mmx.rczconnector.enums.PrecondAvailable;
import com.obreno.mmx.rczconnector.enums.PrecondProgramState;

/**
 * The preconditioning part of a vehicle state: whether it is available, its status, and the four
 * programmes.
 */
public class PrecondState {

    /**
     * A programme: on or off, its time and its days (1 for each selected day, Monday first).
     */
    public static class Program {
        /**
         * PrecondProgramState has only ACTIVATED, so Gson reads any other string here, or a
         * missing key, as null.
         */
        @SerializedName("on")
        private PrecondProgramState on;

        @SerializedName("hour")
        private int hour;

        @SerializedName("minute")
        private int minute;

        @SerializedName("day")
        private int[] day;

        public PrecondProgramState getOn() {
            return on;
        }

        public int getHour() {
            return hour;
        }

        public int getMinute() {
            return minute;
        }

        /**
         * Hands back the parsed array itself, so a caller that changes it changes this state.
         */
        public int[] getDay() {
            return day;
        }
    }

    /**
     * The four programmes.
     */
    public static class Programs {
        @SerializedName("program1")
        private Program program1;

        @SerializedName("program2")
        private Program program2;

        @SerializedName("program3")
        private Program program3;

        @SerializedName("program4")
        private Program program4;

        public Program getProgram1() {
            return program1;
        }

        public Program getProgram2() {
            return program2;
        }

        public Program getProgram3() {
            return program3;
        }

        public Program getProgram4() {
            return program4;
        }
    }

    /**
     * Same rule as for on: AVAILABLE is the only constant, so anything else reads as null.
     */
    @SerializedName("available")
    private PrecondAvailable available;

    @SerializedName("status")
    private PreconditioningState state;

    @SerializedName("programs")
    private Programs programs;

    public PrecondAvailable getAvailable() {
        return available;
    }

    public PreconditioningState getState() {
        return state;
    }

    public Programs getPrograms() {
        return programs;
    }

    @Override
    public String toString() {
        // Leaves the programmes out of the text.
        return "PrecondState{available=" + available + ", state=" + state + '}';
    }
}
