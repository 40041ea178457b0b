/*
 * Carries the LRRVehicleInformation model given at construction to the event's receivers; the
 * getter returns that same reference, and with no setter it cannot be swapped later.
 */
package com.peldeto.bouser.mym.event;

import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when the information of an electric car is loaded.
 */
public class BoGetLevVehicleSuccessEvent extends AbstractEvent {

    private LRRVehicleInformation levVehicle;

    public BoGetLevVehicleSuccessEvent(LRRVehicleInformation levVehicle) {
        this.levVehicle = levVehicle;
    }

    public LRRVehicleInformation getLevVehicle() {
        return levVehicle;
    }
}
