/*
 * Holds the CarUpdateInfoBO given at construction and returns that same reference from its getter;
 * with no setter, the payload stays fixed for the event's life.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.CarUpdateInfoBO;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when the update information of a car is loaded.
 */
public class BOReloadCarUpdateInfoSuccessEvent extends AbstractEvent {

    private CarUpdateInfoBO carUpdateInfo;

    public BOReloadCarUpdateInfoSuccessEvent(CarUpdateInfoBO carUpdateInfo) {
        this.carUpdateInfo = carUpdateInfo;
    }

    public CarUpdateInfoBO getCarUpdateInfo() {
        return carUpdateInfo;
    }
}
