/*
 * Pairs an error code with its message; there are no setters, so both keep the values the
 * constructor set, and the message may be null.
 */
package com.obreno.mmx.longrangeremote.model;

/**
 * Contains the remote error description
 */
public class LRRRootError {

    private int code;
    private String message;

    public LRRRootError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }
}
