package com.peldeto.carprotocol.smartapps.bluetooth.message.process;

/**
 * Observer of the messages read from the Bluetooth socket.
 */
public interface MessageReceptionObserverInterface {

    /**
     * @param message       bytes of the message (header, body, checksum)
     * @param bytesReceived number of bytes of the message
     */
    void messageReceived(byte[] message, int bytesReceived);
}
