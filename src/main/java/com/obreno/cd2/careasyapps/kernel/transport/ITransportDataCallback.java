package com.obreno.cd2.careasyapps.kernel.transport;

import com.obreno.cd2.careasyapps.CeaError;

/** Data received by a transport, or its read error. */
public interface ITransportDataCallback {
    void onData(byte[] data);

    void onError(CeaError ceaError);
}
