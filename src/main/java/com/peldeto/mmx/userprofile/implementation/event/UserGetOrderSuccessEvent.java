package com.peldeto.mmx.userprofile.implementation.event;

import com.peldeto.mmx.user.iuser.bo.OrderBO;

/**
 * Event raised when reading an order by user ends.
 */
public class UserGetOrderSuccessEvent extends AbstractEvent {

    /**
     * The user email.
     */
    private String userEmail;

    /**
     * The Business Object of the order.
     */
    private OrderBO orderBO;

    /**
     * The order identifier.
     */
    private String orderId;

    /**
     * Constructor.
     *
     * @param userEmail the user email.
     * @param orderId   the order I.D.
     * @param orderBO   the Business Object of the order.
     */
    public UserGetOrderSuccessEvent(String userEmail, String orderId, OrderBO orderBO) {
        super();
        this.userEmail = userEmail;
        this.orderId = orderId;
        // Argument order is email, id, business object, unlike the field order. The id is kept
        // apart so listeners can match the request without reading orderBO.
        this.orderBO = orderBO;
    }

    /**
     * @return the user email.
     */
    public String getUserEmail() {
        return userEmail;
    }

    /**
     * @return the Business Object of the order.
     */
    public OrderBO getOrderBO() {
        return orderBO;
    }

    /**
     * @return the order identifier.
     */
    public String getOrderId() {
        return orderId;
    }
}
