package com.obreno.cd2.careasyapps.kernel.session.messages;

/** The "type" of a session message payload, written by its name in the JSON. */
public enum CeaSessionMsgType {
    GET,
    SET,
    SUBSCRIBE,
    UNSUBSCRIBE,
    NOTIFY,
    REPLY;

    /** Whether the name is one of the payload types. */
    public static boolean contains(String name) {
        for (CeaSessionMsgType type : values()) {
            if (type.name().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
