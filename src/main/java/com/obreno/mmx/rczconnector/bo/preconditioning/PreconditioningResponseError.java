/*
 * Maps each way the vehicle refuses a preconditioning request to a numeric code and its text;
 * getClientValue returns the code and getMessage returns the text.
 */
package com.obreno.mmx.rczconnector.bo.preconditioning;

/**
 * Why the vehicle refused a preconditioning request, with the code and text reported to the application (the codes LongRangeRemote tells apart).
 */
public enum PreconditioningResponseError {
    /**
     * 2329 is also the code of SEV_NOT_STOP in LightsResponseError and of ERROR in
     * WakeUpResponseError, so a code alone does not tell which enum it came from.
     */
    SEV_NOT_STOP(2329, "Immediate preconditioning request discarded due to SEV different than STOP."),
    ALREADY_ON_GOING(2333, "Immediate preconditioning request discarded due to preconditioning already ongoing."),
    COMMUNICATION_PROBLEM(2334, "Immediate preconditioning request discarded due to communication problem with preconditioning system."),
    STOP_SEV_NOT_STOP(2335, "Stop preconditioning request discarded due to SEV different than STOP."),
    STOP_NOT_RUNNING(2336, "Stop preconditioning request discarded due to preconditioning not running."),
    PRECONDITIONING_PROGRAM_NEED_UPDATED(2338, "Preconditioning program need to be update");

    private final int code;
    private final String message;

    PreconditioningResponseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getClientValue() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
