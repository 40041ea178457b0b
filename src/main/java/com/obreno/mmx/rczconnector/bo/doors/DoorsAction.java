package com.obreno.mmx.rczconnector.bo.doors;

/**
 * The doors command sent in a remote request (its name is the value sent).
 */
public enum DoorsAction {
    lock,
    unlock
}
