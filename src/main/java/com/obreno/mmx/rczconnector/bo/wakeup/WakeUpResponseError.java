package com.obreno.mmx.rczconnector.bo.wakeup;

/**
 * Why a wake-up request failed, with the code and text reported to the application.
 */
public enum WakeUpResponseError {
    ERROR(2329, "ERROR");

    private final int clientValue;
    private final String message;

    WakeUpResponseError(int clientValue, String message) {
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
