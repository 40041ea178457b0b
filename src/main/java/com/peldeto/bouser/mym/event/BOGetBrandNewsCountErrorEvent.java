package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the number of brand news could not be loaded.
 */
public class BOGetBrandNewsCountErrorEvent extends AbstractErrorEvent {

    public BOGetBrandNewsCountErrorEvent() {
    }
}
