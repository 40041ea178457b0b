package com.obreno.cd2.careasyapps.kernel.transport;

import com.obreno.cd2.careasyapps.CeaError;

/** End of a transport operation (discover, stop discover). */
public interface ITransportCompletionCallback {
    void result();

    void error(CeaError error);
}
