/*
 * Checked exception thrown before a backend call when the device is offline, with a fixed message.
 */
package com.peldeto.mmx.userprofile.implementation.exception;

public class NoConnectivityException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     */
    public NoConnectivityException() {
        super("NoConnectivityException : Pas de connexion internet !");
    }
}
