package com.obreno.cd2.careasyapps.ota;

import com.obreno.cd2.careasyapps.CeaError;

/**
 * Outcome of writing a binary (licence, firmware) to a device.
 */
public interface IBinaryCallbackListener {

    /** @param bytes the device's answer */
    void result(byte[] bytes);

    void error(CeaError error);
}
