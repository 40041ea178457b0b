package com.peldeto.mmx.userprofile.implementation.event;

/**
 * Event raised when failure before retrieving car information ends.
 */
public class CarInfoErrorEvent extends AbstractErrorEvent {

    /**
     * The VIN.
     */
    private String vin;

    /**
     * Constructor.
     * @param vin the VIN.
     */
    public CarInfoErrorEvent(String vin) {
        super();
        // The error code stays 0 until set, matching none of the error checks.
        this.vin = vin;
    }

    /**
     * @return the VIN.
     */
    public String getVin() {
        return vin;
    }
}
