package com.obreno.cd2.careasyapps.kernel.session.messages;

/** What a session message is sent for; it decides how its answer is handled. */
public enum CeaSessionMsgCategory {
    DATA,
    SUBSCRIBE,
    SUBSCRIPTION_DONE,
    UNSUBSCRIBE,
    HEARTBEAT,
    CLOSE_SESSION
}
