package com.peldeto.mmx.car.protocol.icarprotocol.event;

/**
 * Event when trips are imported, with their number.
 */
public class CarProtocolTripsImportedEvent {

    private final int count;

    public CarProtocolTripsImportedEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
