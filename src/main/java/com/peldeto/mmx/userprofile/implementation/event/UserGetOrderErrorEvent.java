package com.peldeto.mmx.userprofile.implementation.event;

/**
 * Event raised when failure on reading an order by user ends.
 */
public class UserGetOrderErrorEvent extends AbstractErrorEvent {

    /**
     * The user email.
     */
    private String userEmail;

    /**
     * The order id.
     */
    private String orderId;

    /**
     * Constructor.
     *
     * @param userEmail the user email.
     * @param orderId   the order id.
     */
    public UserGetOrderErrorEvent(String userEmail, String orderId) {
        this.userEmail = userEmail;
        // The order id identifies which request failed, as this event holds no order object; the
        // error code stays 0 until set.
        this.orderId = orderId;
    }

    /**
     * @return the user email.
     */
    public String getUserEmail() {
        return userEmail;
    }

    /**
     * @return the order id.
     */
    public String getOrderId() {
        return orderId;
    }
}
