/*
 * Read-only Gson model tying a vehicle VIN and a trip id to a timestamp and the list of Position
 * entries recorded for that trip.
 */
package com.peldeto.carprotocol.bta.rest.mapping;

import java.util.List;

/**
 * Positions recorded along a BTA trip.
 */
public class BTAPositionTrip {

    private String vin;
    private String id;
    private long timestamp;
    private List<Position> positions;

    public String getVin() {
        return vin;
    }

    public String getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<Position> getPositions() {
        return positions;
    }

}
