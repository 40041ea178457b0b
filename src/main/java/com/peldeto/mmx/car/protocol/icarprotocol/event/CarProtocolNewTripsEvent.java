/*
 * Event reporting new trips for one VIN. Depending on the constructor, it carries either full trip
 * objects or bare trip ids. Both list getters return an empty list instead of null. getTripsIds
 * falls back to deriving ids from the trip objects, so listeners can read ids whichever
 * constructor was used.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.event;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CarProtocolNewTripsEvent {

    private String vin;

    private List<Long> tripsIds;
    private List<TripBO> tripBOs;

    /**
     * possible more trips available, request again
     */
    private boolean hasMore;

    public CarProtocolNewTripsEvent(String vin, List<TripBO> tripBOs) {
        this.tripBOs = tripBOs;
        this.vin = vin;
    }
    /**
     * The only constructor that sets hasMore; the others leave it false.
     */
    public CarProtocolNewTripsEvent(String vin, List<TripBO> tripBOs, boolean hasMore) {
        this(vin, tripBOs);
        this.hasMore = hasMore;
    }

    /**
     * Declared with ArrayList so its erasure differs from the List<TripBO> constructor; two List
     * parameters would clash after erasure. tripBOs stays null here.
     */
    public CarProtocolNewTripsEvent(String vin, ArrayList<Long> tripsIds) {
        this.tripsIds = tripsIds;
        this.vin = vin;
    }

    public List<TripBO> getTripBOs() {
        if (tripBOs == null) {
            return Collections.emptyList();
        }
        return tripBOs;
    }

    public String getVin() {
        return vin;
    }

    public List<Long> getTripsIds() {
        if (tripsIds == null) {
            // For example, trips with ids 4 and 9 give [4, 9]; changing the returned list does not
            // alter the event.
            if (tripBOs != null) {
                // ids derived from the trips, built fresh on each call
                List<Long> ids = new ArrayList<>(tripBOs.size());
                for (TripBO trip : tripBOs) {
                    ids.add(trip.getIdTrip());
                }
                return ids;
            } else {
                return Collections.emptyList();
            }
        }
        return tripsIds;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
