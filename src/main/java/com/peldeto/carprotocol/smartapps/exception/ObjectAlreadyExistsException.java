package com.peldeto.carprotocol.smartapps.exception;

/**
 * The object to insert is already stored.
 */
public class ObjectAlreadyExistsException extends Exception {

    public ObjectAlreadyExistsException(String message) {
        super(message);
    }
}
