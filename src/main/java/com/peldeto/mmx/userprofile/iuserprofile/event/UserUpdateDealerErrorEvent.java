/*
 * Error event that names the user and the dealer whose favorite update failed. It adds no error
 * code handling of its own, because this constructor leaves the inherited error fields untouched.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;

/**
 * Event when failed to update favorite dealer
 */
public class UserUpdateDealerErrorEvent extends AbstractErrorEvent {
    private String userEmail;
    private DealerBO dealerBO;

    public UserUpdateDealerErrorEvent(final String email, final DealerBO bo) {
        userEmail = email;
        dealerBO = bo;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public DealerBO getDealerBO() {
        return dealerBO;
    }

}
