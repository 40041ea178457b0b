/*
 * Carries the positions of one trip, identified by VIN and trip id, to listeners of trip position
 * loads; the constructor sets all three final fields and the list is kept as passed.
 */
package com.peldeto.carprotocol.interfaces.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO;
import java.util.List;

/**
 * Positions recorded along a trip of a vehicle, from its car protocol.
 */
public class ProtocolCarTripPositionSuccessEvent extends AbstractEvent {

    private final String vin;
    /**
     * Tells which trip of the vehicle the positions belong to.
     */
    private final long tripId;
    private final List<TripPositionBO> positionBOs;

    public ProtocolCarTripPositionSuccessEvent(String vin, long tripId, List<TripPositionBO> positionBOs) {
        this.vin = vin;
        this.tripId = tripId;
        this.positionBOs = positionBOs;
    }

    public String getVin() {
        return vin;
    }

    public long getTripId() {
        return tripId;
    }

    public List<TripPositionBO> getPositionBOs() {
        return positionBOs;
    }
}
