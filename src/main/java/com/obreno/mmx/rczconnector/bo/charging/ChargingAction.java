package com.obreno.mmx.rczconnector.bo.charging;

/**
 * The charging command sent in a remote request: charge now, or at the programmed time.
 */
public enum ChargingAction {
    immediate,
    delayed
}
