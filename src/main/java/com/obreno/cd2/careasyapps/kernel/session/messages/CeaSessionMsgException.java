package com.obreno.cd2.careasyapps.kernel.session.messages;

/** A session message that cannot be built, parsed or validated. */
public class CeaSessionMsgException extends Exception {
    public CeaSessionMsgException(String message) {
        super(message);
    }
}
