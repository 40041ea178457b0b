package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the charging time of an electric car could not be set.
 */
public class BOSetChargingTimeErrorEvent extends AbstractErrorEvent {

    public BOSetChargingTimeErrorEvent() {
    }
}
