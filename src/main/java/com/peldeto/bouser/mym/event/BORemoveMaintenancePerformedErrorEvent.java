/*
 * Error event holding a vehicle VIN and an optional integer error code, which it reports through
 * the overridden getErrorCode.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

public class BORemoveMaintenancePerformedErrorEvent extends AbstractErrorEvent {
    private String vin;
    private int errorCode;

    /**
     * Leaves errorCode at its int default of 0.
     */
    public BORemoveMaintenancePerformedErrorEvent(String vin){
        this.vin = vin;
    }

    public BORemoveMaintenancePerformedErrorEvent(String vin,int errorCode){
        this.vin = vin;
        this.errorCode = errorCode;
    }

    public String getVin() {
        return vin;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }
}
