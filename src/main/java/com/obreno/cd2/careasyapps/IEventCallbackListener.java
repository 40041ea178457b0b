package com.obreno.cd2.careasyapps;

import com.obreno.cd2.careasyapps.devices.CeaDevice;

/** A device request listener that is also told of the events on the way (certificates being fixed, token sent). */
public interface IEventCallbackListener extends ICallbackListener {
    void ceaEvent(CeaDevice device, CeaEvent event);
}
