/*
 * Listener for a YES token result with its signature, where each outcome carries the vin it
 * belongs to.
 */
package com.obreno.mmx.authentication.basicauth.callback;

public interface YesTokenCallback
{
    void onYesTokenSuccess(String yesToken, String signature, String vin);

    void onYesTokenError(String error, int code, String vin);
}
