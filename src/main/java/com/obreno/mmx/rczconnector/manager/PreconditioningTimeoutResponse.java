package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;


/**
 * RemoteResponse whose type is always PRECONDITIONING_REMOTE_RESPONSE, which is case 5 in the
 * switch map of RemoteResponseTypeSwitchMap.
 */
class PreconditioningTimeoutResponse extends RemoteResponse {
    final RCZManager rczManager;

    PreconditioningTimeoutResponse(RCZManager rczManager) {
        this.rczManager = rczManager;
    }

    @Override // com.obreno.mmx.rczconnector.bo.RemoteResponse
    public RemoteResponseType getRemoteResponseType() {
        // Returned on every call, whatever the state of rczManager.
        return RemoteResponseType.PRECONDITIONING_REMOTE_RESPONSE;
    }

}
