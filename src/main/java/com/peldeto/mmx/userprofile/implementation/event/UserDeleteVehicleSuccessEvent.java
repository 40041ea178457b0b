package com.peldeto.mmx.userprofile.implementation.event;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;

/**
 * Event raised when request for removing vehicle from catalog succeeds.
 */
public class UserDeleteVehicleSuccessEvent {

    /**
     * The car deleted.
     */
    private UserCarBO carBO;

    /**
     * Delete data related to car, if true.
     */
    private boolean deleteCarData;

    /**
     * Constructor.
     *
     * @param carBO the car removed.
     * @param deleteCarData indicates if car-related data must be removed.
     */
    public UserDeleteVehicleSuccessEvent(UserCarBO carBO, boolean deleteCarData) {
        this.carBO = carBO;
        // The flag tells listeners whether car-related data must also be removed; this event does
        // not extend AbstractEvent, so it carries no warning codes.
        this.deleteCarData = deleteCarData;
    }

    /**
     * @return the car removed.
     */
    public UserCarBO getCarBO() {
        return carBO;
    }

    /**
     * @return indicates if car-related data must be removed.
     */
    public boolean isDeleteCarData() {
        return deleteCarData;
    }
}
