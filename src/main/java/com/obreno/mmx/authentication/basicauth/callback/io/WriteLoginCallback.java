/*
 * Listener for writing a login: success passes a LoginBasic, and error passes nothing.
 */
package com.obreno.mmx.authentication.basicauth.callback.io;

import com.obreno.mmx.authentication.basicauth.model.basictoken.LoginBasic;

public interface WriteLoginCallback {
    void onWriteLoginSuccess(LoginBasic loginBasic);

    void onWriteLoginError();
}
