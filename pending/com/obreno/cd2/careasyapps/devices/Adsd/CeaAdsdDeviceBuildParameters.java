/*
 * Extends the base device build parameters with a disconnect delay in milliseconds that starts at
 * 1000 and can only be replaced by a positive value.
 */
package com.obreno.cd2.careasyapps.devices.Adsd;

import com.obreno.cd2.careasyapps.devices.CeaDeviceBuildParameters;

public class CeaAdsdDeviceBuildParameters extends CeaDeviceBuildParameters {
    private static final long DELAY_DISCONNECT_DEFAULT = 1000; //Default delay to send a disconnect
    private long delayDisconnect; //in millis

    public CeaAdsdDeviceBuildParameters() {
        super();
        delayDisconnect = DELAY_DISCONNECT_DEFAULT;
    }

    public long getDelayDisconnect() {
        return delayDisconnect;
    }

    public void setDelayDisconnect(long delayDisconnect) {
        // Zero or negative values are ignored, so the current delay stays in effect.
        if(delayDisconnect>0) {
            this.delayDisconnect = delayDisconnect;
        }
    }
}
