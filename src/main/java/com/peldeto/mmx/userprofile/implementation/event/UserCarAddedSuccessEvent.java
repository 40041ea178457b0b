package com.peldeto.mmx.userprofile.implementation.event;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;

/**
 * Event raised when successful adding car to car-sharing account ends.
 */
public class UserCarAddedSuccessEvent extends AbstractEvent {

    /**
     * The vehicle.
     */
    private UserCarBO userCarBO;

    /**
     * Constructor.
     * @param userCarBO the vehicle.
     */
    public UserCarAddedSuccessEvent(UserCarBO userCarBO) {
        super();
        // Warning codes start null, so containsWarningCode returns false until setWarningCodes is
        // called.
        this.userCarBO = userCarBO;
    }

    /**
     * @return the vehicle.
     */
    public UserCarBO getUserCarBO() {
        return userCarBO;
    }
}
