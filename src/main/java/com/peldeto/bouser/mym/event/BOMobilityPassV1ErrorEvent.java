package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the mobility pass could not be loaded.
 */
public class BOMobilityPassV1ErrorEvent extends AbstractErrorEvent {

    public BOMobilityPassV1ErrorEvent() {
    }
}
