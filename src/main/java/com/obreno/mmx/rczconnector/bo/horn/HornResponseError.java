package com.obreno.mmx.rczconnector.bo.horn;

/**
 * Why the vehicle refused a horn request, with the code and text reported to the application (the
 * codes LongRangeRemote tells apart).
 */
public enum HornResponseError {
    SEV_NOT_STOP(2329, "Immediate horn request discarded due to SEV different than STOP"),
    ALREADY_EXECUTED(2358, "Horn request have been execute with success earlier wait to send new one");

    private final int clientValue;
    private final String message;

    HornResponseError(int clientValue, String message) {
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
