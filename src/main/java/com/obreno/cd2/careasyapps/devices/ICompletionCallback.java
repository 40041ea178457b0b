package com.obreno.cd2.careasyapps.devices;

import com.obreno.cd2.careasyapps.CeaDeviceFactoryError;

/** End of a device operation that returns nothing (discover, discard, reset). */
public interface ICompletionCallback {
    void result();

    void error(CeaDeviceFactoryError error);
}
