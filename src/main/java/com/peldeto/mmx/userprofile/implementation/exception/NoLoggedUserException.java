/*
 * Checked exception for an operation that needs a logged-in user, carrying a fixed message.
 */
package com.peldeto.mmx.userprofile.implementation.exception;

public class NoLoggedUserException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     */
    public NoLoggedUserException() {
        super("NoLoggedUserException : The user is not logged !");
    }
}
