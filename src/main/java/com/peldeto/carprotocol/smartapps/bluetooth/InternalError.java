package com.peldeto.carprotocol.smartapps.bluetooth;

/**
 * Errors of the protocol on the phone side.
 */
public enum InternalError {
    /** a message was received that the current state does not expect */
    MESSAGE_NOT_EXPECTED,
    /** a message could not be decrypted */
    ENCRYPTION_FAILS
}
