/*
 * Listener for logoutBasic, which reports through onLogoutSuccess after the token is cleared.
 */
package com.obreno.mmx.authentication.basicauth.callback;

public interface LogoutCallback {
    void onLogoutSuccess();

    void onLogoutError();
}
