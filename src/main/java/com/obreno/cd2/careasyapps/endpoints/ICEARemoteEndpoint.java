package com.obreno.cd2.careasyapps.endpoints;

import com.obreno.cd2.careasyapps.ota.ICEAOTAListener;
import com.obreno.cd2.careasyapps.session.CEASessionParameters;
import com.obreno.cd2.careasyapps.status.CEASDKException;
import com.obreno.cd2.careasyapps.status.CEAStatus;

/**
 * Communicates the application layer of the SDK
 * with the low layer of modules created for each endpoint.
 */
public interface ICEARemoteEndpoint {

    /**
     * Send a get request to receive the value of a signal.
     * @param dataModel dataModel of the signal that will be returned
     *
     * @param callback Callback to receive async responses
     */
    void get(String dataModel, IRemoteEndpointListener callback) throws CEASDKException;

    /**
     * Start a signal subscription.
     * @param dataModel the signal's name
     * @param callback listener
     * @throws CEASDKException
     */
    void subscribe(String dataModel, IRemoteEndpointListener callback) throws CEASDKException;

    /**
     * Send a set request to set a value to data signal.
     * @param dataModel the data of the signal
     * @param callback Callback to receive async responses
     * @param persist if value provided has to persist or not
     */
    void set(String dataModel, IRemoteEndpointListener callback, boolean persist) throws CEASDKException;

    /**
     * Stop a signal subscription.
     * @param dataModel the data of the signal
     * @param callback Callback to receive async responses
     */
    void unsubscribe(String dataModel, IRemoteEndpointListener callback) throws CEASDKException;

    /**
     * Get the version of the remote endpoint.
     */
    String getVersion();

    /**
     * Set the version of the remote endpoint.
     */
    void setVersion(String version);

    /**
     * Indicate if a session is open.
     */
    boolean isSessionOpened();

    /**
     * Indicate if a connection is active with the T.R in his transport level.
     */
    boolean isTransportConnected();

    /**
     * Set the connection parameters.
     * @param params to establish a new parameters.
     */
     CEAStatus setSessionParameters(CEASessionParameters params);

    /**
     * send a ota request.
     * @param data ota payload data
     * @param listener an ota callback
     */
    void sendOTA(byte[] data,ICEAOTAListener listener);
}
