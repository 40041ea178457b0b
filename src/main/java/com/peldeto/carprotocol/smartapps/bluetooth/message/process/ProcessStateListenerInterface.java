package com.peldeto.carprotocol.smartapps.bluetooth.message.process;

/**
 * Observer of the protocol state.
 */
public interface ProcessStateListenerInterface {

    void notifyNewProcessState(int oldProcessState, int newProcessState);
}
