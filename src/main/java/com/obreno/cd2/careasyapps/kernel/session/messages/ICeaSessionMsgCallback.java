package com.obreno.cd2.careasyapps.kernel.session.messages;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.status.CEAStatus;

/** Answer to a session message: its result with status and binary data, Altran data, or an error. */
public interface ICeaSessionMsgCallback {
    void success(String result, CEAStatus status, byte[] binaryData);

    void onAltranData(byte[] data);

    void error(CeaError error);
}
