/*
 * Error event that carries the vehicle whose deletion failed, so a listener can tell which car the
 * failure concerns.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

public class BODeleteVehicleErrorEvent extends AbstractErrorEvent {
    public static final int ERROR_NOT_FOUND = 103;
    
    private UserCarBO carBO;


    public BODeleteVehicleErrorEvent(UserCarBO carBO) {
        this.carBO = carBO;
    }

    /**
     * Returns the reference given to the constructor, which may be null.
     */
    public UserCarBO getCarBO() {
        return carBO;
    }
}
