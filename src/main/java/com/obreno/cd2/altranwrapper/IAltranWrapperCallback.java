/*
 * Receives authentication, trip and error messages parsed from the device.
 */
package com.obreno.cd2.altranwrapper;

import com.obreno.cd2.altranwrapper.models.AltranMsg;

public interface IAltranWrapperCallback {

    void onAuthenticationReceived(AltranMsg request);
    void onTripReceived(AltranMsg trip);
    void onErrorReceived(AltranMsg error);
}
