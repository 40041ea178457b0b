package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when a preferred dealer of the user is added (favorite true) or removed (false).
 */
public class BOUpdateDealerSuccessEvent extends AbstractEvent {

    private String userEmail;

    private DealerBO dealerBO;

    private boolean favorite;

    public BOUpdateDealerSuccessEvent(String userEmail, DealerBO dealerBO, boolean favorite) {
        this.userEmail = userEmail;
        this.dealerBO = dealerBO;
        this.favorite = favorite;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public DealerBO getDealerBO() {
        return dealerBO;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
