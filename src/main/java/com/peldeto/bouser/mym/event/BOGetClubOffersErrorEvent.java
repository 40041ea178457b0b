package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the club offers could not be loaded.
 */
public class BOGetClubOffersErrorEvent extends AbstractErrorEvent {

    public BOGetClubOffersErrorEvent() {
    }
}
