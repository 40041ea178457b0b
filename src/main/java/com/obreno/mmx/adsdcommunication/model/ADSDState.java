package com.obreno.mmx.adsdcommunication.model;

/**
 * ADSDState list.
 */
public enum ADSDState {
    /**
     * Stop state.
     */
    STOP,
    /**
     * Ready state. When facade is ready to scan or to connect to a peripheral.
     */
    READY,
    /**
     * Scanning state. When facade is scanning some peripherals.
     */
    SCANNING,
    /**
     * Matched state. When facade found a good peripheral to connect.
     */
    MATCHED,
    /**
     * Connecting state. When facade is trying to connect to a peripheral.
     */
    CONNECTING,
    /**
     * Connected state. When facade is connected with peripheral.
     */
    CONNECTED,
    /**
     * Opening a new session.
     */
    OPENING_SESSION,
    /**
     * Session opened.
     */
    SESSION_OPENED,
    /**
     * Writing state. When facade is writing some data.
     */
    WRITING,
    /**
     * Closing session.
     */
    CLOSING_SESSION,
    /**
     * Disconnection state. When facade is disconnecting from a peripheral.
     */
    DISCONNECTING;
}
