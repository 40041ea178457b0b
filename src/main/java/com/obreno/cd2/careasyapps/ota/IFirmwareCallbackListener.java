package com.obreno.cd2.careasyapps.ota;

/**
 * Firmware write listener; also told how far the write has gone.
 */
public interface IFirmwareCallbackListener extends IBinaryCallbackListener {

    /**
     * @param written bytes written so far
     * @param total   bytes to write
     */
    void progress(int written, int total);
}
