package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;


/**
 * RemoteResponse whose type is always WAKE_UP_REMOTE_RESPONSE, which is case 6 in the switch map
 * of RemoteResponseTypeSwitchMap.
 */
class WakeUpTimeoutResponse extends RemoteResponse {
    final RCZManager rczManager;

    WakeUpTimeoutResponse(RCZManager rczManager) {
        this.rczManager = rczManager;
    }

    @Override // com.obreno.mmx.rczconnector.bo.RemoteResponse
    public RemoteResponseType getRemoteResponseType() {
        // Returned on every call, whatever the state of rczManager.
        return RemoteResponseType.WAKE_UP_REMOTE_RESPONSE;
    }

}
