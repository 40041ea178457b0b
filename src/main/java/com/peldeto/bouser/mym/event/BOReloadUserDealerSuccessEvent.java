/*
 * Pairs a user's email with a DealerBO so that a receiver can tell whose dealer was loaded. Both
 * values are set once in the constructor and read back through getters, with no setters.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when the after-sales dealer of the user is loaded.
 */
public class BOReloadUserDealerSuccessEvent extends AbstractEvent {

    private String userEmail;

    private DealerBO dealerAPV;

    public BOReloadUserDealerSuccessEvent(String userEmail, DealerBO dealerAPV) {
        this.userEmail = userEmail;
        this.dealerAPV = dealerAPV;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public DealerBO getDealerAPV() {
        return dealerAPV;
    }
}
