package com.peldeto.mmx.car.protocol.strategy.event;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Trips of a vehicle, from whichever car protocol it uses; hasMore tells more trips remain to load.
 */
public class CarProtocolStrategyGetTripsSuccessEvent extends AbstractEvent {

    private final String vin;
    private final List<TripBO> tripBOs;
    private final boolean hasMore;
    private List<Long> tripsIds;

    public CarProtocolStrategyGetTripsSuccessEvent(String vin, List<TripBO> tripBOs) {
        this(vin, tripBOs, false);
    }

    public CarProtocolStrategyGetTripsSuccessEvent(String vin, List<TripBO> tripBOs, boolean hasMore) {
        this.vin = vin;
        this.tripBOs = tripBOs;
        this.hasMore = hasMore;
    }

    public String getVin() {
        return vin;
    }

    public List<TripBO> getTripBOs() {
        return tripBOs;
    }

    /**
     * @return the ids of the trips: the ones set, else those of the trips
     */
    public List<Long> getTripsIds() {
        if (tripsIds != null) {
            return tripsIds;
        }
        final List<Long> ids = new ArrayList<>();
        for (TripBO trip : tripBOs) {
            ids.add(trip.getIdTrip());
        }
        return ids;
    }

    public void setTripsIds(List<Long> tripsIds) {
        this.tripsIds = tripsIds;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
