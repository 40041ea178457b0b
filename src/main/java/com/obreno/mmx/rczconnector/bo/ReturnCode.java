package com.obreno.mmx.rczconnector.bo;

/**
 * Return code of a response of the remote services, with the code and text reported to the
 * application when it is a failure (the RCZError codes: 2203 invalid return, 2204 server error).
 */
public enum ReturnCode {
    OK(0, "OK"),
    OK_WITH_WARNINGS(0, "OK with warnings"),
    PARSING_ERROR(2203, "Invalid return: parsing error"),
    BAD_CORRELATION_ID(2203, "Invalid return: unknown correlation id"),
    SERVER_ERROR(2204, "Server error");

    private final int clientValue;
    private final String message;

    ReturnCode(int clientValue, String message) {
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
