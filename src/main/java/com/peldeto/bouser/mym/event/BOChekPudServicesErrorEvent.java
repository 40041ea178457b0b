package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the pick-up and delivery services could not be checked.
 */
public class BOChekPudServicesErrorEvent extends AbstractErrorEvent {

    public BOChekPudServicesErrorEvent() {
    }
}
