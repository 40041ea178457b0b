package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when a club event could not be booked.
 */
public class BOBookClubEventErrorEvent extends AbstractErrorEvent {

    public BOBookClubEventErrorEvent() {
    }
}
