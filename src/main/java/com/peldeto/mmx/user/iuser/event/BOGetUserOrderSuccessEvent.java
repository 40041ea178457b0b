/*
 * Success event of an order load. It pairs the email and order ID of the request with the OrderBO
 * that was loaded, and all three are fixed by the constructor with only getters.
 */
package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.user.iuser.bo.OrderBO;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when an order of the user is loaded.
 */
public class BOGetUserOrderSuccessEvent extends AbstractEvent {

    private String userEmail;

    private String orderId;

    private OrderBO orderBO;

    public BOGetUserOrderSuccessEvent(String userEmail, String orderId, OrderBO orderBO) {
        this.userEmail = userEmail;
        this.orderId = orderId;
        this.orderBO = orderBO;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getOrderId() {
        return orderId;
    }

    public OrderBO getOrderBO() {
        return orderBO;
    }
}
