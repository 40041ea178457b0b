/*
 * Listener for reading a stored token: success passes the BasicToken, and error passes nothing.
 */
package com.obreno.mmx.authentication.basicauth.callback.io;

import com.obreno.mmx.authentication.basicauth.model.basictoken.BasicToken;

public interface ReadTokenCallback {
    void onReadTokenSuccess(BasicToken basicToken);

    void onReadTokenError();
}
