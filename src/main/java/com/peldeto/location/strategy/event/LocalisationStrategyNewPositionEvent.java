/*
 * Event the strategy service posts with its chosen position and status; the position is null when
 * no fix was found, and both final fields are set only here.
 */
package com.peldeto.location.strategy.event;

import com.peldeto.carprotocol.bta.service.LocationBO;

public class LocalisationStrategyNewPositionEvent
{
    public static final int STATUS_PARKED = 0;

    private final LocationBO locationData;
    private final int status;

    public LocalisationStrategyNewPositionEvent(LocationBO locationData, int status)
    {
        this.locationData = locationData;
        this.status = status;
    }

    public LocationBO getLocationData()
    {
        return locationData;
    }

    public int getStatus()
    {
        return status;
    }
}
