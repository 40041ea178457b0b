/*
 * Callbacks a transport uses to report connection changes, received bytes, errors, found or
 * vanished endpoints, and the progress of chunked OTA sends.
 */
package com.obreno.cd2.careasyapps.transport;

import com.obreno.cd2.careasyapps.endpoints.CEAEndpoint;
import com.obreno.cd2.careasyapps.status.CEAStatus;

import java.util.List;

public interface ICommunicationManagerListener {

    void onOtaBytesWrittenUpdate(int writtenBytes, int totalBytes);

    void onConnect();

    void onDisconnect();

    void onData(byte[] data);

    void onError(CEAStatus errorStatus);

    void onEndpointFound(CEAEndpoint endpoint,CEAStatus status);

    void onEndpointDissappeared(List<String> device);

}
