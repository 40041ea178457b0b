/*
 * Success event that carries the user's email, the dealer that was updated and the favorite flag,
 * all fixed at construction. isFavorite() returns the flag exactly as it was passed in.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;

/**
 * Event When favorite dealer is successfully updated
 */
public class UserUpdateDealerSuccessEvent extends AbstractEvent {
    private String userEmail;
    private DealerBO dealerBO;
    private boolean isFavorite;

    public UserUpdateDealerSuccessEvent(final String email, final DealerBO bo, boolean favorite) {
        userEmail = email;
        dealerBO = bo;
        isFavorite = favorite;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public DealerBO getDealerBO() {
        return dealerBO;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

}
