/*
 * Wraps a connection whose link carries Altran frames. Incoming frames arrive through the
 * connection's Altran session callback and go to the data callback. Link events arrive through a
 * transport listener and go to the connection callback. Outgoing frames are written raw with
 * write. Both application callbacks start null and may be set at any time after construction;
 * events that come while a callback is null are dropped.
 */
package com.obreno.cd2.careasyapps.devices.Altran;

import com.obreno.cd2.careasyapps.CeaConnection;
import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.devices.Device;
import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;
import com.obreno.cd2.careasyapps.kernel.session.IAltranSessionCallback;
import com.obreno.cd2.careasyapps.kernel.transport.ITransportConnectionCallback;

import java.util.List;

/**
 * A head unit speaking the Altran protocol instead of CEA sessions. It is built when the first
 * data on a new connection is an Altran announce (kept as {@link #getAnnounceData()}); frames are
 * then exchanged raw over the same connection.
 */
public class AltranDevice extends Device {

    private final byte[] announceData;
    private IAltranDeviceDataCallback dataCallback;
    private IAltranDeviceConnectionCallback connectionCallback;

    /**
     * Registered on the connection's transport in the constructor; endpoint discovery and loss are
     * ignored here, and only connect, disconnect and error are forwarded.
     */
    private final ITransportConnectionCallback transportConnectionCallback = new ITransportConnectionCallback() {
        @Override
        public void onEndpointFound(CeaEndpoint endpoint) {
        }

        @Override
        public void onEndpointDissappeared(List<String> endpointIdList) {
        }

        @Override
        public void onConnect(CeaEndpoint endpoint) {
            // The transport can report connects for other endpoints, so only the one whose URI
            // equals this device's connection URI counts as this device reappearing.
            if (connectionCallback != null && endpoint != null && endpoint.getEndpointURI().equals(getURI())) {
                connectionCallback.onAltranDeviceAppeared(AltranDevice.this);
            }
        }

        @Override
        public void onDisconnect(CeaError error) {
            // Unlike onConnect, no endpoint is checked, so any disconnect the transport reports is
            // told as this device disappearing.
            if (connectionCallback != null) {
                connectionCallback.onAltranDeviceDisappeared(AltranDevice.this);
            }
        }

        @Override
        public void onError(CeaError error) {
            if (connectionCallback != null) {
                // Copies the code and message into an AltranDeviceError; sub-statuses and
                // additional info of the CeaError are not carried over.
                connectionCallback.onError(AltranDevice.this, new AltranDeviceError(error.getCode(), error.getMessage()));
            }
        }
    };

    /**
     * Sets the inherited connection field first, so getURI works by the time any transport event
     * arrives.
     */
    AltranDevice(CeaConnection ceaConnection, byte[] announceData) {
        this.ceaConnection = ceaConnection;
        this.announceData = announceData;
        ceaConnection.setAltranSessionCallback(new IAltranSessionCallback() {
            @Override
            public void onAltranData(byte[] altranData) {
                // Reads the field once, so the null check and the call see the same listener even
                // if setDataCallback runs in between.
                IAltranDeviceDataCallback callback = dataCallback;
                if (callback != null) {
                    callback.onData(AltranDevice.this, altranData);
                }
            }
        });
        // With no transport there is no listener, and connection events never reach
        // connectionCallback.
        if (ceaConnection.getCeaTransport() != null) {
            ceaConnection.getCeaTransport().addConnectionCallback(transportConnectionCallback);
        }
    }

    /**
     * @return the announce frame the head unit opened the link with
     */
    public byte[] getAnnounceData() {
        return announceData;
    }

    public void setDataCallback(IAltranDeviceDataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public void setConnectionCallback(IAltranDeviceConnectionCallback connectionCallback) {
        this.connectionCallback = connectionCallback;
    }

    /**
     * Sends one Altran frame to the head unit.
     */
    public void write(byte[] data) {
        // Data must not be null, since its length is read before sending.
        CeaLogger.v("AltranDevice write: " + data.length + " bytes");
        ceaConnection.sendRawData(data);
    }
}
