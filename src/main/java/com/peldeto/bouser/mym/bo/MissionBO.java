package com.peldeto.bouser.mym.bo;

import java.util.Date;
import java.util.Locale;

/**
 * A valet-service mission: its public id, status and time window (the car is dropped to the
 * valet at its start and brought back at its end), and where the car is dropped and brought back.
 */
public class MissionBO {

    /**
     * The states of a mission the valet card shows: ordered (the valet comes for the car), parked
     * (the valet keeps it), back (it is being brought back).
     */
    public enum Status {
        ORDERED,
        PARKED,
        BACK
    }

    /**
     * A place of the mission: its address and position.
     */
    public static class Location {
        private String address;
        private Geometry geometry;

        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public Geometry getGeometry() { return geometry; }
        public void setGeometry(Geometry geometry) { this.geometry = geometry; }
    }

    /**
     * A position in degrees.
     */
    public static class Geometry {
        private double lat;
        private double lng;

        public double getLat() { return lat; }
        public void setLat(double lat) { this.lat = lat; }
        public double getLng() { return lng; }
        public void setLng(double lng) { this.lng = lng; }

        /**
         * "lat,lng" as map and navigation links take it.
         */
        public String getAsString() {
            return lat + "," + lng;
        }
    }

    private String publicId;
    private String status;
    private Date start;
    private Date end;
    private Location dropLocation;
    private Location backLocation;

    public String getPublicId() { return publicId; }
    public void setPublicId(String publicId) { this.publicId = publicId; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public Date getStart() { return start; }
    public void setStart(Date start) { this.start = start; }
    public Date getEnd() { return end; }
    public void setEnd(Date end) { this.end = end; }
    public Location getDropLocation() { return dropLocation; }
    public void setDropLocation(Location dropLocation) { this.dropLocation = dropLocation; }
    public Location getBackLocation() { return backLocation; }
    public void setBackLocation(Location backLocation) { this.backLocation = backLocation; }

    /**
     * The status as one of the known states, in any case; null for another or no status.
     */
    public Status getState() {
        if (status != null) {
            for (Status state : Status.values()) {
                if (state.name().equals(status.toUpperCase(Locale.ROOT))) {
                    return state;
                }
            }
        }
        return null;
    }

    /** When the car is dropped to the valet: the start of the mission. */
    public Date getDropDate() { return start; }

    /** When the car is brought back: the end of the mission. */
    public Date getBackDate() { return end; }
}
