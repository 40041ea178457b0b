/*
 * A charging response with no payload of its own: it reports CHARGING_REMOTE_RESPONSE as its type
 * and keeps the RCZManager passed to its constructor.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;


class ChargingTimeoutResponse extends RemoteResponse {
    final RCZManager rczManager;

    ChargingTimeoutResponse(RCZManager manager) {
        this.rczManager = manager;
    }

    @Override // com.obreno.mmx.rczconnector.bo.RemoteResponse
    public RemoteResponseType getRemoteResponseType() {
        return RemoteResponseType.CHARGING_REMOTE_RESPONSE;
    }

}
