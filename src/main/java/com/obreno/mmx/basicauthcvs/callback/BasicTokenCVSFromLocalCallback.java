/*
 * Same shape as BasicTokenCVSCallback: a token string, or an int code with a message.
 */
package com.obreno.mmx.basicauthcvs.callback;

public interface BasicTokenCVSFromLocalCallback {
    void onBasicTokenCVSFromLocalSuccess(String token);
    void onBasicTokenCVSFromLocalError(int error, String msg);
}
