/*
 * Listener for writing a token: success passes a BasicToken, and error passes nothing.
 */
package com.obreno.mmx.authentication.basicauth.callback.io;

import com.obreno.mmx.authentication.basicauth.model.basictoken.BasicToken;

public interface WriteTokenCallback {
    void onWriteTokenSuccess(BasicToken basicToken);

    void onWriteTokenError();
}
