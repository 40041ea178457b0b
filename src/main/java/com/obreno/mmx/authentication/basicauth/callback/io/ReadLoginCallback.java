/*
 * Listener for reading a stored login: success passes the LoginBasic, and error passes nothing.
 */
package com.obreno.mmx.authentication.basicauth.callback.io;

import com.obreno.mmx.authentication.basicauth.model.basictoken.LoginBasic;

public interface ReadLoginCallback {
    void onReadLoginSuccess(LoginBasic loginBasic);

    void onReadLoginError();
}
