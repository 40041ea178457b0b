/*
 * Records the email of the unsubscribed account, set at construction and read through the getter,
 * with no way to change it.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when the user is unsubscribed.
 */
public class BOUnsubscribeSuccessEvent extends AbstractEvent {

    private String email;

    public BOUnsubscribeSuccessEvent(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
