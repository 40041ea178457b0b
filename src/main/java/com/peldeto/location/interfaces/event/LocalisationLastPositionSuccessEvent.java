/*
 * Event posted on the bus when a vehicle's last known position is found, carrying the location,
 * the vehicle identifier and a status. Only the constructors set the fields, and the strategy
 * service forwards the status when the car position wins.
 */
package com.peldeto.location.interfaces.event;

import com.peldeto.carprotocol.bta.service.LocationBO;

public class LocalisationLastPositionSuccessEvent
{
    public static final int STATUS_PARKED = 0;

    private LocationBO locationBO;
    private String vin;
    private int status;

    public LocalisationLastPositionSuccessEvent(LocationBO locationBO, String vin, int status)
    {
        this.locationBO = locationBO;
        this.vin = vin;
        this.status = status;
    }

    /**
     * Without an explicit status, the event is marked STATUS_PARKED, which is 0.
     */
    public LocalisationLastPositionSuccessEvent(LocationBO locationBO, String vin)
    {
        this.locationBO = locationBO;
        this.vin = vin;
        this.status = STATUS_PARKED;
    }

    public LocationBO getLocationBO()
    {
        return locationBO;
    }

    public String getVin()
    {
        return vin;
    }

    public int getStatus()
    {
        return status;
    }
}
