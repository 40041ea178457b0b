/*
 * Listener a transport calls as endpoints appear or vanish and as connections open, drop or fail.
 */
package com.obreno.cd2.careasyapps.kernel.transport;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;

import java.util.List;

/** Connection events of a transport. */
public interface ITransportConnectionCallback {
    void onEndpointFound(CeaEndpoint endpoint);

    /**
     * Passes only endpoint identifiers, unlike onEndpointFound, which passes the whole endpoint.
     */
    void onEndpointDissappeared(List<String> endpointIdList);

    void onConnect(CeaEndpoint endpoint);

    void onDisconnect(CeaError error);

    void onError(CeaError error);
}
