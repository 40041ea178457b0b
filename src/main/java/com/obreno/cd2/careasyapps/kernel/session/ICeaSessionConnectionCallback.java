package com.obreno.cd2.careasyapps.kernel.session;

import com.obreno.cd2.careasyapps.CeaError;

/** Connection of a session to the head unit: connected with the protocol versions it supports, or an error. */
public interface ICeaSessionConnectionCallback {
    void onConnect(String version);

    void onError(CeaError error);
}
