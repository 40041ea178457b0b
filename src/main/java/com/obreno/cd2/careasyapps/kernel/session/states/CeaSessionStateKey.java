package com.obreno.cd2.careasyapps.kernel.session.states;

/** The states of a CEA session. */
public enum CeaSessionStateKey {
    NOT_INIT,
    INIT,
    OPENING,
    OPEN,
    RECONNECT,
    CLOSING
}
