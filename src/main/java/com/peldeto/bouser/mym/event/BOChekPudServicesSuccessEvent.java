package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when the pick-up and delivery services are checked.
 */
public class BOChekPudServicesSuccessEvent extends AbstractEvent {

    public BOChekPudServicesSuccessEvent() {
    }
}
