/*
 * Reports a successful positions load for one trip. It carries the VIN, the trip id and the list
 * of positions, and stores the list reference it was given as is, so a caller that changes that
 * list later also changes what subscribers read.
 */
package com.peldeto.mmx.car.protocol.strategy.event;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

import java.util.List;

/**
 * Positions recorded along a trip of a vehicle.
 */
public class CarProtocolStrategyGetTripPositionsSuccessEvent extends AbstractEvent {

    private final String vin;
    private final long tripId;
    private final List<TripPositionBO> positionBOs;

    public CarProtocolStrategyGetTripPositionsSuccessEvent(String vin, long tripId, List<TripPositionBO> positionBOs) {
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
