package com.peldeto.carprotocol.smartapps.bluetooth.message.process;

/**
 * Source of the messages read from the Bluetooth socket.
 */
public interface MessageReceptionObservableInterface {

    void addObserver(MessageReceptionObserverInterface listener);
}
