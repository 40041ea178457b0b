package com.peldeto.mmx.userprofile.implementation.event;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;

/**
 * Event raised when reading car information ends.
 */
public class CarInfoSuccessEvent {

    /**
     * The asked car information.
     */
    private final UserCarBO userCarBO;

    /**
     * Constructor.
     *
     * @param userCarBO the asked car information.
     */
    public CarInfoSuccessEvent(UserCarBO userCarBO) {
        // This event does not extend AbstractEvent, so it carries no warning codes.
        this.userCarBO = userCarBO;
    }

    /**
     * @return the asked car information.
     */
    public UserCarBO getUserCarBO() {
        return userCarBO;
    }
}
