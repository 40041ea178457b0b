package com.obreno.mmx.rczconnector.bo.wakeup;

/**
 * The wake-up command sent in a remote request: ask the vehicle for its state.
 */
public enum WakeUpAction {
    state
}
