/*
 * Implements IBluetoothTransport entirely in memory, so no data leaves the process. sendData only
 * records each byte array in sent. receive lets a test push bytes to whatever registered through
 * addDataCallback, as if they came from the peer. Discovery calls complete at once, connect
 * reports the endpoint to the connection callbacks, and isConnected answers true, so the code
 * under test sees a link that is up.
 */
package com.obreno.cd2.careasyapps.kernel;

import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;
import com.obreno.cd2.careasyapps.kernel.transport.IBluetoothTransport;
import com.obreno.cd2.careasyapps.kernel.transport.ITransportCompletionCallback;
import com.obreno.cd2.careasyapps.kernel.transport.ITransportConnectionCallback;
import com.obreno.cd2.careasyapps.kernel.transport.ITransportDataCallback;

import java.util.ArrayList;
import java.util.List;

/** A transport that keeps what is sent and hands received bytes to its data callbacks. */
public class FakeTransport implements IBluetoothTransport {
    /**
     * Holds the arrays exactly as passed to sendData, in send order; the same array objects are
     * stored, not copies.
     */
    public final List<byte[]> sent = new ArrayList<>();
    public final List<ITransportConnectionCallback> connectionCallbacks = new ArrayList<>();
    public final List<ITransportDataCallback> dataCallbacks = new ArrayList<>();

    public void receive(byte[] data) {
        // Iterates over a copy of the list, so a callback may add or remove data callbacks during
        // delivery without a ConcurrentModificationException. A callback added during this call
        // does not get these bytes.
        for (ITransportDataCallback callback : new ArrayList<>(dataCallbacks)) callback.onData(data);
    }

    /**
     * Reports success for every send, so senders never take their failure path.
     */
    @Override public boolean sendData(byte[] data) { sent.add(data); return true; }
    @Override public String getNetworkId() { return "phone"; }
    /**
     * The completion callback runs synchronously, before discover returns; stopDiscover behaves
     * the same way.
     */
    @Override public void discover(ITransportCompletionCallback completionCallback) { completionCallback.result(); }
    @Override public void stopDiscover(ITransportCompletionCallback completionCallback) { completionCallback.result(); }
    /**
     * Notifies the connection callbacks in registration order on the caller's thread.
     */
    @Override public void connect(CeaEndpoint endpoint) { for (ITransportConnectionCallback c : connectionCallbacks) c.onConnect(endpoint); }
    @Override public void disconnect() { }
    @Override public boolean isConnected() { return true; }
    @Override public void addConnectionCallback(ITransportConnectionCallback callback) { connectionCallbacks.add(callback); }
    @Override public void removeConnectionCallback(ITransportConnectionCallback callback) { connectionCallbacks.remove(callback); }
    @Override public void addDataCallback(ITransportDataCallback callback) { dataCallbacks.add(callback); }
    @Override public void removeDataCallback(ITransportDataCallback callback) { dataCallbacks.remove(callback); }
    @Override public void prepareManagerForDiscard() { }
    /**
     * Drops both kinds of callbacks, so later receive calls reach nobody.
     */
    @Override public void clearListeners() { connectionCallbacks.clear(); dataCallbacks.clear(); }
    @Override public void discard() { }
}
