/*
 * Declares the operations a session offers: choose an endpoint, send presentation messages with or
 * without a payload or send raw OTA bytes, read and replace the session parameters, and check
 * whether the transport is connected.
 */
package com.obreno.cd2.careasyapps.session;

import com.obreno.cd2.careasyapps.endpoints.CEAEndpoint;
import com.obreno.cd2.careasyapps.messages.CEAPresentationMessage;
import com.obreno.cd2.careasyapps.status.CEASDKException;
import com.obreno.cd2.careasyapps.status.CEAStatus;

import java.util.UUID;

public interface ICEASession {

    void selectEndpoint(CEAEndpoint endpoint);

    UUID sendSessionMessage(CEAPresentationMessage message, UUID uuid, boolean isEncrypted) throws CEASDKException;

    void sendSessionMessageWithoutPayload() throws CEASDKException;

    void sendOTAMessage(byte[] data);

    CEASessionParameters getSessionParameters();

    CEAStatus setSessionParameters(CEASessionParameters sessionParameters);

    boolean isTransportConnected();

}
