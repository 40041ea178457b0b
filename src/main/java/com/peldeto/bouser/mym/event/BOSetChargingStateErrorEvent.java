package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the charging state of an electric car could not be set.
 */
public class BOSetChargingStateErrorEvent extends AbstractErrorEvent {

    public BOSetChargingStateErrorEvent() {
    }
}
