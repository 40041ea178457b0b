/*
 * Bluetooth transport contract. It covers discovery that reports through completion callbacks,
 * connecting to an endpoint and sending bytes. It also registers connection and data listeners and
 * has three separate teardown steps.
 */
package com.obreno.cd2.careasyapps.kernel.transport;

import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;

/** A transport of CEA messages to the car over Bluetooth. */
public interface IBluetoothTransport {
    boolean sendData(byte[] data);

    String getNetworkId();

    void discover(ITransportCompletionCallback completionCallback);

    void stopDiscover(ITransportCompletionCallback completionCallback);

    /**
     * Returns nothing, so the outcome of connecting can only reach callers through the registered
     * ITransportConnectionCallback listeners.
     */
    void connect(CeaEndpoint endpoint);

    void disconnect();

    boolean isConnected();

    void addConnectionCallback(ITransportConnectionCallback transportConnectionCallback);

    void removeConnectionCallback(ITransportConnectionCallback transportConnectionCallback);

    void addDataCallback(ITransportDataCallback dataCallback);

    void removeDataCallback(ITransportDataCallback dataCallback);

    void prepareManagerForDiscard();

    void clearListeners();

    void discard();
}
