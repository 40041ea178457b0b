/*
 * Gives a token string on success, or an int code and message on failure.
 */
package com.obreno.mmx.basicauthcvs.callback;

public interface RefreshBasicTokenCVSCallback {
    void onRefreshBasicTokenCVSSuccess(String token);
    void onRefreshBasicTokenCVSError(int error, String msg);
}
