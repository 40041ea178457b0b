package com.obreno.cd2.careasyapps.kernel.transport;

/**
 * The connection state of a transport, guarded by synchronizing on this object:
 * 0 disconnected, 1 connecting, 2 socket connected, 3 data stream running.
 */
public class TransportState {
    private int currentState;

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }
}
