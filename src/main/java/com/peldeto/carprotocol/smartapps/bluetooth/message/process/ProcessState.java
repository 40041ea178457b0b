package com.peldeto.carprotocol.smartapps.bluetooth.message.process;

import com.peldeto.mmx.loginfo.util.Logger;

import java.util.ArrayList;

/**
 * state of the protocol between the device and the smart app.
 *
 */
public final class ProcessState {

    /**
     * disconnected state.
     */
    public static final int STATE_DISCONNECTED = 0;

    /**
     * listening state.
     */
    public static final int STATE_LISTENING = 1;

    /**
     * connecting state.
     */
    public static final int STATE_CONNECTING = 2;

    /**
     * connected state.
     */
    public static final int STATE_CONNECTED = 3;

    /**
     * authenticating state.
     */
    public static final int STATE_AUTHENTICATING = 4;

    /**
     * authenticated state.
     */
    public static final int STATE_AUTHENTICATED = 5;

    /**
     * msg is sending.
     */
    public static final int SENDING_MESSAGE = 6;

    /**
     * waiting answer.
     */
    public static final int WAITING_ANSWER = 7;

    /**
     * instance of ProcessState.
     */
    private static ProcessState instance;

    /**
     * state of the protocol.
     */
    private int processState = STATE_DISCONNECTED;

    /**
     * manages the activation of the authentication.
     */
    private boolean enableAuthenticationStatus = true;

    /**
     * observers of the process state.
     */
    private final ArrayList<ProcessStateListenerInterface> observers;

    /**
     * private constructor.
     */
    private ProcessState() {
        observers = new ArrayList<ProcessStateListenerInterface>();
    }

    /**
     * singleton getter.
     *
     * @return ProcessState instance.
     */
    public static ProcessState getInstance() {
        if (instance == null) {
            instance = new ProcessState();
        }
        return instance;
    }

    /**
     * getter of the state of the process.
     *
     * @return the protocol current state.
     */
    public int getProcessState() {
        return processState;
    }

    /**
     * set the protocol state.
     *
     * @param newProcessState new state to set.
     */
    public synchronized void setProcessState(int newProcessState) {
        // Setting the current state again notifies nobody.
        if (processState != newProcessState) {
            int oldProcessState = processState;
            processState = newProcessState;
            // Observers are called while this lock is held. A nested setProcessState from an
            // observer on the same thread re-enters the lock.
            for (ProcessStateListenerInterface observer : observers) {
                observer.notifyNewProcessState(oldProcessState, newProcessState);
            }
        }
        // Runs after every call, even when the state did not change, so entering STATE_CONNECTED
        // with authentication disabled continues at once to STATE_AUTHENTICATED. Observers then
        // see two transitions, for example 2 to 3 and then 3 to 5. The nested call stops because
        // the state is no longer STATE_CONNECTED.
        enableAuthentication(enableAuthenticationStatus);

    }

    /**
     * add an observer of the protocol state.
     *
     * @param newObserver observer to add.
     */
    public void addProcessObserver(ProcessStateListenerInterface newObserver) {
        // Clearing first keeps exactly one observer; the last one added replaces any earlier one.
        observers.clear();
        observers.add(newObserver);
        Logger.get().d(getClass(), "addProcessObservers", " 1 Observer added to list of size =" + observers.size());
    }

    /**
     * enable or disable the authentication; when disabled, a connected protocol goes straight to authenticated.
     *
     * @param status true to enable the authentication
     */
    public void enableAuthentication(boolean status) {
        this.enableAuthenticationStatus = status;
        if ( !enableAuthenticationStatus  && this.processState == ProcessState.STATE_CONNECTED) {
            this.setProcessState(STATE_AUTHENTICATED);
        }
    }

    public boolean isAuthenticationEnable() {
        return this.enableAuthenticationStatus;
    }
}
