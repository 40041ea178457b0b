package com.peldeto.carprotocol.smartapps.exception;

/**
 * The object asked for is not stored.
 */
public class ObjectNotFoundException extends Exception {

    public ObjectNotFoundException(String message) {
        super(message);
    }
}
