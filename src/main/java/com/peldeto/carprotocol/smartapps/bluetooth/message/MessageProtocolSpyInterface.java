package com.peldeto.carprotocol.smartapps.bluetooth.message;

/**
 * Spy of the messages exchanged with the SmartApp.
 */
public interface MessageProtocolSpyInterface {

    void messageReceived(Message message);

    void messageSent(Message message);
}
