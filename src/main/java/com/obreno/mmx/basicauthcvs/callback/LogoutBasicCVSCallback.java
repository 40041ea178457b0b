/*
 * Signals the result with no data: one method for success, one for failure.
 */
package com.obreno.mmx.basicauthcvs.callback;

public interface LogoutBasicCVSCallback {
    void onLogoutBasicCVSSuccess();
    void onLogoutBasicCVSError();
}
