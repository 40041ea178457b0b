/*
 * Operations a transport offers: registering listeners, discovering endpoints, selecting one to
 * connect, sending bytes and tearing down. Discovery and connection outcomes are reported through
 * ICommunicationManagerListener callbacks.
 */
package com.obreno.cd2.careasyapps.transport;

import com.obreno.cd2.careasyapps.endpoints.CEAEndpoint;

public interface ICEATransportAccess {

    void addListener(ICommunicationManagerListener listener);

    void clearListeners();

    void discard();

    boolean sendData(byte[] data);

    String getNetworkId();

    void discover(String[] devices);

    void stopDiscover();

    void selectEndpoint(CEAEndpoint endpoint);

    void disconnect();

    boolean isConnected();

    void removeListener(ICommunicationManagerListener listener);

    void prepareManagerForDiscard();

}
