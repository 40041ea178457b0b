package com.obreno.mmx.longrangeremote.callbacks;

import com.obreno.mmx.longrangeremote.enums.LRRNotification;
import com.obreno.mmx.longrangeremote.util.LRRError;

/**
 * Events of the remote connection: process states of the requests, vehicle notifications, loss of
 * the connection, OTP requests.
 */
public interface LRRProcessCallback {
    void didReceiveRequestProcessState(String correlationId, int stateCode, String description);

    void didReceiveLRRNofitication(LRRNotification notification);

    void didReceiveConnectionLost(LRRError error);

    void onNeedOTP(LRRNeedOTPCallback callback);
}
