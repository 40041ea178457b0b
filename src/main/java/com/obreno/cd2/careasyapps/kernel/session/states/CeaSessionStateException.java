package com.obreno.cd2.careasyapps.kernel.session.states;

/** A message the current session state cannot process. */
public class CeaSessionStateException extends Exception {
    public CeaSessionStateException(String message) {
        super(message);
    }
}
