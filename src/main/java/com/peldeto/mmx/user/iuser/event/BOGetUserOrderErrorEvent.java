package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when an order of the user could not be loaded.
 */
public class BOGetUserOrderErrorEvent extends AbstractErrorEvent {

    private String userEmail;

    private String orderId;

    public BOGetUserOrderErrorEvent(String userEmail, String orderId) {
        this.userEmail = userEmail;
        this.orderId = orderId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getOrderId() {
        return orderId;
    }
}
