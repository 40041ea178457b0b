/*
 * Holds one connection state, meant to be one of the four int constants. The getter and setter are
 * synchronized so that threads reading and writing the state share one lock.
 */
package com.obreno.cd2.careasyapps.transport;

public final class ProcessState {

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_LISTENING = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private int currentState = STATE_DISCONNECTED;

    public synchronized int getCurrentState() {
        return currentState;
    }

    public synchronized void setCurrentState(int currentState) {
        if (this.currentState != currentState)
            this.currentState = currentState;
    }
}
