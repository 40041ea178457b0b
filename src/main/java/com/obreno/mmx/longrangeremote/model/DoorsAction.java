package com.obreno.mmx.longrangeremote.model;

/**
 * The doors command an application sends through LongRangeRemote; same names as the RCZ
 * connector's action it is converted to.
 */
public enum DoorsAction {
    lock,
    unlock
}
