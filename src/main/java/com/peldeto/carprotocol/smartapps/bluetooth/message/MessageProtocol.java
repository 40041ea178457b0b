package com.peldeto.carprotocol.smartapps.bluetooth.message;

/**
 * Protocol that lets a spy see the messages exchanged.
 */
public interface MessageProtocol {

    void addMessageSpy(MessageProtocolSpyInterface mpsi);

    void removeMessageSpy(MessageProtocolSpyInterface mpsi);
}
