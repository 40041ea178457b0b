package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when the number of brand news is known.
 */
public class BOGetBrandNewsCountSuccessEvent extends AbstractEvent {

    private double count;

    public BOGetBrandNewsCountSuccessEvent(double count) {
        this.count = count;
    }

    public double getCount() {
        return count;
    }
}
