/*
 * Success event of an account creation, holding the UserBO given to the constructor; with no
 * setter, that reference never changes.
 */
package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when the user account is created.
 */
public class BOCreateUserSuccessEvent extends AbstractEvent {

    private UserBO userBO;

    public BOCreateUserSuccessEvent(UserBO userBO) {
        this.userBO = userBO;
    }

    public UserBO getUserBO() {
        return userBO;
    }
}
