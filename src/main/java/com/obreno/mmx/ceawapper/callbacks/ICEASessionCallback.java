/*
 * Receives session events: a map of endpoint URIs when one is found, paired success and error
 * signals for connecting and disconnecting, a generic int error, and two certificate problems.
 */
package com.obreno.mmx.ceawapper.callbacks;

import java.util.Map;

public interface ICEASessionCallback {

    public void onEndpointFound(Map<String, String> uriMap);

    public void onConnected();
    public void onConnectError();

    public void onDisconnected();
    public void onDisconnectError();

    public void onError(int cea_error);

    public void onCertificatesMissingError();
    public void onCertificatesExpiredError();

}
