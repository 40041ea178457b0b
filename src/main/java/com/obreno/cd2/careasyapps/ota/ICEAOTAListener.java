package com.obreno.cd2.careasyapps.ota;

import com.obreno.cd2.careasyapps.status.CEAStatus;

/** Progress and answer of an over-the-air transfer to the head unit. */
public interface ICEAOTAListener {
    void otaCallback(byte[] data, CEAStatus status);

    void otaBytesWrittenUpdate(int written, int total);
}
