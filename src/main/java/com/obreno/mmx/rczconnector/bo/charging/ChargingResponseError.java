/*
 * Gson matches the response's error text against these constant names, and a text with no matching
 * name gives null. The code and message are what the application then receives.
 */
package com.obreno.mmx.rczconnector.bo.charging;

/**
 * Why the vehicle refused a charging request, with the code and text reported to the application (the codes LongRangeRemote tells apart).
 */
public enum ChargingResponseError {
    SEV_NOT_STOP(2329, "Immediate charging request discarded due to SEV different than STOP."),
    IMMEDIATE_CHARGING_DISCARDED_STANDBY(2330, "Immediate charging request discarded due to charging system in standby."),
    IMMEDIATE_CHARGING_DISCARDED_CHARGE_HAS_BEEN_LAUNCHED(2331, "Immediate charging request discarded due to charging already ongoing."),
    COMMUNICATION_PROBLEM(2332, "Immediate charging request discarded due to communication problem with charging system."),
    /**
     * Shares code 2337 with the next constant, so the code alone cannot tell the two apart;
     * compare the constant itself instead.
     */
    CHARGING_DEFERRED_HOURS_NEED_UPDATED(2337, "Charging Deferred Hours need to be update"),
    IMMEDIATE_CHARGING_DISCARDED_HOUR_HAS_BEEN_CHANGE(2337, "Immediate charging request discarded due to deferred hour changed.");

    private final int code;
    private final String message;

    ChargingResponseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
