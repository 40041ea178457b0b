package com.obreno.mmx.rczconnector.bo.lights;

/**
 * Why the vehicle refused a light request, with the code and text reported to the application (the
 * codes LongRangeRemote tells apart).
 */
public enum LightsResponseError {
    SEV_NOT_STOP(2329, "Immediate light request discarded due to SEV different than STOP"),
    ALREADY_EXECUTED(2359, "Light request have been execute with success earlier wait to send new one");

    private final int clientValue;
    private final String message;

    LightsResponseError(int clientValue, String message) {
        this.clientValue = clientValue;
        this.message = message;
    }

    public int getClientValue() {
        return clientValue;
    }

    public String getMessage() {
        return message;
    }
}
