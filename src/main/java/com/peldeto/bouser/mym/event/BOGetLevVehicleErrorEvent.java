package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the information of an electric car could not be loaded.
 */
public class BOGetLevVehicleErrorEvent extends AbstractErrorEvent {

    public BOGetLevVehicleErrorEvent() {
    }
}
