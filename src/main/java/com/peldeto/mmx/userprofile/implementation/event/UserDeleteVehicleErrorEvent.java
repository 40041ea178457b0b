package com.peldeto.mmx.userprofile.implementation.event;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;

/**
 * Event raised when request for removing vehicle from catalog fails.
 */
public class UserDeleteVehicleErrorEvent extends AbstractErrorEvent {

    /**
     * The car removed.
     */
    private UserCarBO carBO;

    /**
     * Constructor.
     *
     * @param carBO the car removed.
     */
    public UserDeleteVehicleErrorEvent(UserCarBO carBO) {
        // The error code stays 0 until set through the parent setter, matching none of the error
        // constants.
        this.carBO = carBO;
    }

    /**
     * @return the car removed.
     */
    public UserCarBO getCarBO() {
        return carBO;
    }
}
