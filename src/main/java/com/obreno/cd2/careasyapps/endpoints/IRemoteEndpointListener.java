package com.obreno.cd2.careasyapps.endpoints;

import com.obreno.cd2.careasyapps.status.CEAStatus;

import java.util.List;

/**
 * IRemoteEndPointListener is the listener for host-host exchanges of any
 * message (async). When a response to a specific request is ready a callback
 * is send to all the parties involved.
 */
public interface IRemoteEndpointListener {

    /**
     * Receive the response of a specific request made to the vehicle.
     * @param jsonresponse the data that has arrised.
     */
    void handleResponse( String jsonresponse, CEAStatus type);

    /**
     * Receives the uuids from an endpoint-disappeared event. The spelling differs from the session
     * listener's method name, so keep each name as it stands.
     */
    void onEndpointDissapeared(List<String> listUuids);
}
