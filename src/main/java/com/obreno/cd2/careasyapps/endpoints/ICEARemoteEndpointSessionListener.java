package com.obreno.cd2.careasyapps.endpoints;

import com.obreno.cd2.careasyapps.messages.CEAPresentationMessage;
import com.obreno.cd2.careasyapps.status.CEAStatus;

import java.util.List;

/**
 * Session level listener that alert to the modules that a change has been
 * produce or the response to a request is ready.
 */
public interface ICEARemoteEndpointSessionListener {

    /**
     * It is activate when the data requested by a get, subscription or set has arrive.
     * @param data information associated to the remote endpoint response.
     * @param uuid that belongs to the both request and the the data response.
     */
    void onData(CEAPresentationMessage data, String uuid);

    /**
     * It is activate when there is a change on the communication protocol status
     * like when a connection has established to a remote endpoint.
     * @param status connection status.
     */
    void onStatusChange(CEAStatus status);

    /**
     * It is activate when the session with a remote endpoint has connected.
     */
    void onConnect();

    /**
     * It is activate when the session with a remote endpoint has disconnected.
     */
    void onDisconnect(CEAStatus cause);

    /**
     * Passes a service name and port number reported by the session layer.
     */
    void onStoreSessionInformation( String service,  int port);

    /**
     * Handles a message error
     * @param sdkErrors  communication status error.
     * @param msgid message id that belongs
     */
    void onMessageError(CEAStatus sdkErrors, String msgid);

    /**
     * Gives the uuids reported together when an endpoint disappears.
     */
    void onEndpointDissappeared(List<String> listUuids);

    /**
     * The message ota has arrive, then, sent to OTA Callback.
     *
     * @param response response receive of the ota flash download
     * @param status   ota flash download status
     */
    void onOTAData(byte[] response, CEAStatus status);

    /**
     * Reports OTA download progress as two counts, in the order the parameter names give.
     */
    void onOtaBytesWrittenUpdate(int downloadRestTotal, int downloadRestwritten);
}
