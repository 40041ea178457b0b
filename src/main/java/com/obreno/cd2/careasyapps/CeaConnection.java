package com.obreno.cd2.careasyapps;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;
import com.obreno.cd2.careasyapps.kernel.session.CeaSession;
import com.obreno.cd2.careasyapps.kernel.session.CeaSessionParams;
import com.obreno.cd2.careasyapps.kernel.session.IAltranSessionCallback;
import com.obreno.cd2.careasyapps.kernel.session.ICeaSessionConnectionCallback;
import com.obreno.cd2.careasyapps.kernel.session.ICeaSessionStateCallback;
import com.obreno.cd2.careasyapps.kernel.session.messages.ICeaSessionMsgCallback;
import com.obreno.cd2.careasyapps.kernel.transport.IBluetoothTransport;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEASDKErrors;
import com.obreno.cd2.careasyapps.status.CEASDKException;
import com.obreno.cd2.careasyapps.status.CEAStatus;

import java.net.URI;

/**
 * Bridge between one device and its CEA session: owns the {@link CeaSession} opened on the
 * device's endpoint over the given transport, and passes the device's requests to it.
 * <p>
 * {@link #connectEndpoint(ICeaSessionMsgCallback)} connects the transport; the session's
 * connection handshake answer (the supported protocol versions) or an Altran authentication
 * request is handed to the callback given there until {@link #removeConnectionMsgCallback()}.
 */
public class CeaConnection {

    private final CeaEnvironment environment;
    private final IBluetoothTransport ceaTransport;
    private final CeaEndpoint ceaEndpoint;
    private final CeaSessionParams ceaSessionParams;
    private final CeaSession ceaSession;
    private ICeaSessionMsgCallback connectionMsgCallback;
    private String supportedVersion;

    private final ICeaSessionConnectionCallback sessionConnectionCallback = new ICeaSessionConnectionCallback() {
        @Override
        public void onConnect(String version) {
            ICeaSessionMsgCallback callback = connectionMsgCallback;
            if (callback != null) {
                callback.success(version, new CEAStatus(CEACommunicationsStatus.OK.getCode()), null);
            }
        }

        @Override
        public void onError(CeaError error) {
            ICeaSessionMsgCallback callback = connectionMsgCallback;
            if (callback != null) {
                callback.error(error);
            }
        }
    };

    private IAltranSessionCallback altranDataCallback;

    private final IAltranSessionCallback altranSessionCallback = new IAltranSessionCallback() {
        @Override
        public void onAltranData(byte[] altranData) {
            ICeaSessionMsgCallback callback = connectionMsgCallback;
            IAltranSessionCallback dataCallback = altranDataCallback;
            if (callback != null) {
                callback.onAltranData(altranData);
            } else if (dataCallback != null) {
                dataCallback.onAltranData(altranData);
            }
        }
    };

    /**
     * @param environment  environment the device was found in
     * @param ceaTransport transport the endpoint was found on
     * @param localAuth    local application identity, used as the session's service name
     * @param ceaEndpoint  endpoint of the device
     * @param params       session parameters
     */
    public CeaConnection(CeaEnvironment environment, IBluetoothTransport ceaTransport, String localAuth,
                         CeaEndpoint ceaEndpoint, CeaSessionParams params) {
        this.environment = environment;
        this.ceaTransport = ceaTransport;
        this.ceaEndpoint = ceaEndpoint;
        this.ceaSessionParams = params;
        if (ceaTransport != null && ceaEndpoint != null && params != null) {
            ceaSession = new CeaSession(localAuth, ceaEndpoint, ceaTransport, params);
            ceaSession.addCeaSessionConnectionCallback(sessionConnectionCallback);
            ceaSession.setAltranSessionCallback(altranSessionCallback);
        } else {
            ceaSession = null;
        }
    }

    public URI getURI() {
        return ceaEndpoint != null ? ceaEndpoint.getEndpointURI() : null;
    }

    public CeaEndpoint getCeaEndpoint() {
        return ceaEndpoint;
    }

    public IBluetoothTransport getCeaTransport() {
        return ceaTransport;
    }

    public CeaEnvironment getEnvironment() {
        return environment;
    }

    public boolean hasCeaSession() {
        return ceaSession != null;
    }

    /**
     * Protocol version agreed with the device (the newest it supports); also used by the session.
     */
    public void setSupportedVersion(String version) {
        supportedVersion = version;
        if (ceaSession != null && version != null) {
            ceaSession.setVersion(version);
        }
    }

    /**
     * @return the device type for the agreed protocol version
     */
    public CeaDeviceType getDeviceIdentification() {
        return CeaDeviceType.fromProtocolVersion(supportedVersion);
    }

    /**
     * Connects the transport to the endpoint; the handshake answer goes to the callback.
     */
    public void connectEndpoint(ICeaSessionMsgCallback callback) {
        connectionMsgCallback = callback;
        if (ceaSession != null) {
            ceaSession.connect(ceaEndpoint);
        }
    }

    public void removeConnectionMsgCallback() {
        connectionMsgCallback = null;
    }

    public boolean isTransportConnected() {
        return ceaSession != null && ceaSession.isTransportConnected();
    }

    public boolean isEndPointConnected() {
        return isTransportConnected();
    }

    public boolean isSessionOpened() {
        return ceaSession != null && ceaSession.isSessionOpened();
    }

    public boolean isOpeningSession() {
        return ceaSession != null && ceaSession.isOpeningSession();
    }

    public void get(String query, ICeaSessionMsgCallback callback) throws CEASDKException {
        requireSession();
        ceaSession.get(query, callback);
    }

    public void set(String query, ICeaSessionMsgCallback callback, boolean token) throws CEASDKException {
        set(query, callback, token, null);
    }

    public void set(String query, ICeaSessionMsgCallback callback, boolean token, byte[] binaryData) throws CEASDKException {
        requireSession();
        ceaSession.set(query, callback, token, binaryData);
    }

    public void subscribe(String query, ICeaSessionMsgCallback callback) throws CEASDKException {
        requireSession();
        ceaSession.subscribe(query, callback);
    }

    public void unsubscribe(String query, ICeaSessionMsgCallback callback) throws CEASDKException {
        requireSession();
        ceaSession.unsubscribe(query, callback);
    }

    /**
     * Receiver of the Altran data that arrives once the connection handshake callback is removed.
     */
    public void setAltranSessionCallback(IAltranSessionCallback callback) {
        altranDataCallback = callback;
    }

    /**
     * Sends bytes as they are, outside any CEA message (Altran protocol).
     */
    public void sendRawData(byte[] data) {
        ceaSession.sendRawData(data);
    }

    /**
     * @throws CEASDKException when there is no session to send through
     */
    private void requireSession() throws CEASDKException {
        if (ceaSession == null) {
            throw new CEASDKException("No CEA session", new CEAStatus(CEASDKErrors.UNABLE_SEND_MSG));
        }
    }

    public void setCeaSessionStateCallback(ICeaSessionStateCallback callback) {
        if (ceaSession != null) {
            ceaSession.setCeaSessionStateCallback(callback);
        }
    }

    public CeaSessionParams getCeaSessionParams() {
        return ceaSessionParams;
    }

    public CeaError setCeaSessionParameters(CeaSessionParams params) {
        if (ceaSession == null) {
            return new CeaError(CEACommunicationsStatus.NOT_FOUND.getCode());
        }
        return ceaSession.setCeaSessionParams(params);
    }

    /**
     * Closes the session (with a close request when it is open and clean is set), or drops the
     * transport; the callback is told the outcome.
     */
    public void disconnect(ICeaSessionMsgCallback callback, boolean clean) {
        if (ceaSession != null) {
            ceaSession.disconnect(callback, clean);
        } else {
            callback.success("", new CEAStatus(CEACommunicationsStatus.OK.getCode()), null);
        }
    }

    /**
     * Stops reporting connection events before the device is discarded.
     */
    public void prepareForDiscard() {
        connectionMsgCallback = null;
        if (ceaSession != null) {
            ceaSession.removeCeaSessionConnectionCallback(sessionConnectionCallback);
        }
    }

    /**
     * Drops the session's pending messages.
     */
    public void discard() {
        if (ceaSession != null) {
            ceaSession.discard();
        }
    }
}
