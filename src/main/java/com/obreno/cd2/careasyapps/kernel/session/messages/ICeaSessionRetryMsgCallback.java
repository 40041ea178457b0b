package com.obreno.cd2.careasyapps.kernel.session.messages;

/** Retransmission timer of a session message: resend it, or give up after the last retry. */
public interface ICeaSessionRetryMsgCallback {
    void onMessageRetryRequest(CeaSessionMsg sessionMsg);

    void onMessageTimedOut(CeaSessionMsg sessionMsg);
}
