package com.peldeto.carprotocol.bta.rest.mapping;

import java.util.List;

/**
 * Trips of a vehicle returned by the BTA service.
 */
public class TripsResponse {

    private List<TripInfo> trips;

    public List<TripInfo> getTrips() {
        return trips;
    }

}
