package com.peldeto.carprotocol.bta.rest.mapping;

/**
 * A position of the vehicle returned by the BTA service: date in seconds, coordinates and GPS state.
 */
public class Position {

    private long timestamp;
    private Coordinates coordinates;
    private int gmpState;

    public long getTimestamp() {
        return timestamp;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public int getGmpState() {
        return gmpState;
    }

    /**
     * Latitude and longitude in degrees.
     */
    public static class Coordinates {

        private float latitude;
        private float longitude;

        public float getLatitude() {
            return latitude;
        }

        public float getLongitude() {
            return longitude;
        }

    }

}
