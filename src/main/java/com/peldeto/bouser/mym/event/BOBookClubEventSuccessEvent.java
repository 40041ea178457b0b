/*
 * Hands the result of a club event booking to its subscribers as one fixed value: the booking is
 * set in the constructor and has no setter.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.ClubBookingBO;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when a club event is booked.
 */
public class BOBookClubEventSuccessEvent extends AbstractEvent {

    private ClubBookingBO clubBookingBO;

    public BOBookClubEventSuccessEvent(ClubBookingBO clubBookingBO) {
        this.clubBookingBO = clubBookingBO;
    }

    public ClubBookingBO getClubBookingBO() {
        return clubBookingBO;
    }
}
