package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.CarUpdateInfoBO;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when the map update information of a car is loaded.
 */
public class BOReloadCarUpdateInfoMapcareSuccessEvent extends AbstractEvent {

    private CarUpdateInfoBO carUpdateInfo;

    public BOReloadCarUpdateInfoMapcareSuccessEvent(CarUpdateInfoBO carUpdateInfo) {
        this.carUpdateInfo = carUpdateInfo;
    }

    public CarUpdateInfoBO getCarUpdateInfo() {
        return carUpdateInfo;
    }
}
