package com.obreno.mmx.rczconnector.bo.remoterequeststate;

import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

/**
 * A response about the state of a request.
 */
public class StateRemoteResponse extends RemoteResponse {

    @Override
    public RemoteResponseType getRemoteResponseType() {
        return RemoteResponseType.STATE_REMOTE_RESPONSE;
    }
}
