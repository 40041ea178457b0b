package com.peldeto.mmx.userprofile.implementation.event;

import com.peldeto.mmx.user.iuser.bo.UserBO;

/**
 * Event raised when updating a user by user ends.
 */
public class UserUpdateSuccessEvent extends AbstractEvent {

    /**
     * The user bo
     */
    private UserBO userBO;

    /**
     * Constructor.
     *
     * @param userBO the BO user.
     */
    public UserUpdateSuccessEvent(UserBO userBO) {
        super();
        // Warning codes start null, so containsWarningCode returns false until setWarningCodes is
        // called.
        this.userBO = userBO;
    }

    /**
     * @return the BO user.
     */
    public UserBO getUserBO() {
        return userBO;
    }
}
