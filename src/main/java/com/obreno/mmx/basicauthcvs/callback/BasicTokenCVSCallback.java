/*
 * Gives a token string on success, or an int code and message on failure.
 */
package com.obreno.mmx.basicauthcvs.callback;

public interface BasicTokenCVSCallback {
    void onBasicTokenCVSSuccess(String token);
    void onBasicTokenCVSError(int error, String msg);
}
