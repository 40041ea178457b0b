package com.obreno.cd2.careasyapps;

import com.obreno.cd2.careasyapps.devices.CeaDevice;

/** Listener of a subscription: its acceptance, then each notification (result) or the error. */
public interface ISubscribeCallbackListener extends ICallbackListener {
    void success(CeaDevice device);
}
