package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when a preferred dealer of the user could not be added or removed.
 */
public class BOUpdateDealerErrorEvent extends AbstractErrorEvent {

    private String userEmail;

    private DealerBO dealerBO;

    public BOUpdateDealerErrorEvent(String userEmail, DealerBO dealerBO) {
        this.userEmail = userEmail;
        this.dealerBO = dealerBO;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public DealerBO getDealerBO() {
        return dealerBO;
    }
}
