package com.obreno.mmx.authent.util;

/**
 * Exceptionj pour mentionner que l'internet est déconnecté.
 *
 */
public class NoConnectivityException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     */
    public NoConnectivityException()
    {
        super("NoConnectivityException : Pas de connexion internet !");
    }
}
