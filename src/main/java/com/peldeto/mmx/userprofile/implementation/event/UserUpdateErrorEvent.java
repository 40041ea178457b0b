package com.peldeto.mmx.userprofile.implementation.event;

import com.peldeto.mmx.user.iuser.bo.UserBO;

/**
 * Event raised when the update of a user by user fails.
 */
public class UserUpdateErrorEvent extends AbstractErrorEvent {
    /**
     * Error code civility
     */
    public static final int ERROR_CIVILITY = 70;

    /**
     * Error code birthday
     */
    public static final int ERROR_BIRTHDAY = 71;

    /**
     * Error code phone number
     */
    public static final int ERROR_PHONE = 72;

    /**
     * Error code mobile number
     */
    public static final int ERROR_MOBILE  = 73;

    /**
     * The user bo
     */
    private UserBO userBO;

    /**
     * Constructor.
     *
     * @param userBO the BO user.
     */
    public UserUpdateErrorEvent(UserBO userBO) {
        // Compare errorCode with the codes 70 to 73 to find which profile field the error
        // concerns; it stays 0 until set.
        this.userBO = userBO;
    }

    /**
     * @return the BO user.
     */
    public UserBO getUserBO() {
        return userBO;
    }
}
