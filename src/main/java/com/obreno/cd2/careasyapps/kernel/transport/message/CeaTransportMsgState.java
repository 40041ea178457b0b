package com.obreno.cd2.careasyapps.kernel.transport.message;

/** How far a received transport frame has been read. */
public enum CeaTransportMsgState {
    PENDING,
    COMPLETE,
    INVALID
}
