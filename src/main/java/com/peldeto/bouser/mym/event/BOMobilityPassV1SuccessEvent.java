/*
 * Carries the MobilityPassV1 model handed to its constructor so that a receiver of the event can
 * read it back through the getter; the field is set once and has no setter.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.rest.mapping.MobilityPassV1;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when the mobility pass is loaded.
 */
public class BOMobilityPassV1SuccessEvent extends AbstractEvent {

    private MobilityPassV1 mobilityPassV1;

    public BOMobilityPassV1SuccessEvent(MobilityPassV1 mobilityPassV1) {
        this.mobilityPassV1 = mobilityPassV1;
    }

    public MobilityPassV1 getMobilityPassV1() {
        return mobilityPassV1;
    }
}
