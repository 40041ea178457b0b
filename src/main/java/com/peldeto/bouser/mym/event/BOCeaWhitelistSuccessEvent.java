package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.rest.mapping.UserVehicle;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when the head unit white list is loaded.
 */
public class BOCeaWhitelistSuccessEvent extends AbstractEvent {

    private UserVehicle userVehicle;

    public BOCeaWhitelistSuccessEvent() {
    }

    /** The vehicle as the back office returns it after the update. */
    public UserVehicle getUserVehicle() {
        return userVehicle;
    }

    public void setUserVehicle(UserVehicle userVehicle) {
        this.userVehicle = userVehicle;
    }
}
