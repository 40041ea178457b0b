/*
 * Gives each presentation message type a fixed integer code from 1 to 7 and a description matching
 * its constant name.
 */
package com.obreno.cd2.careasyapps.presentation.type;

/**
 * Enumeration of all presentation message types and their equivalent integer values.
 */
public enum PresentationMsgType {
    GET(1, "GET"),
    SET(2, "SET"),
    SUBSCRIBE(3, "SUBSCRIBE"),
    UNSUBSCRIBE(4, "UNSUBSCRIBE"),
    REPLY(5, "REPLY"),
    NOTIFY(6, "NOTIFY"),
    RELAY(7, "RELAY");

    private final int code;

    private final String description;

    private PresentationMsgType(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The code is stored explicitly rather than taken from ordinal(), which is one lower, e.g. GET
     * has ordinal 0 and code 1.
     */
    public int getCode() {
        return code;
    }
}
