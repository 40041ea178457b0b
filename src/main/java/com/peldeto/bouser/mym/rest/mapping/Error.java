package com.peldeto.bouser.mym.rest.mapping;

/**
 * Gson model of the body of a failed back-office answer: an error code and its message.
 */
public class Error {
    private int code;
    private String message;

    public int getCode() { return code; }
    public String getMessage() { return message; }
}
