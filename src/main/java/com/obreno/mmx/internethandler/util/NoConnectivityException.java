/*
 * Checked exception signalling that no internet connection is available; it always carries the
 * same fixed French message.
 */
package com.obreno.mmx.internethandler.util;

/**
 * NoConnectivityException
 *
 * @version 1.0.5
 */
public class NoConnectivityException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoConnectivityException() {
        super("NoConnectivityException : Pas de connexion internet !");
    }
}
