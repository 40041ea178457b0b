/*
 * A mutable bean that Gson reads from and writes to the history JSON. The timestamp is in
 * milliseconds.
 */
package com.obreno.cd2.careasyapps_navigation_component.model;

/**
 * A destination pushed to the car: where, when (ms), its address and the user's rating.
 */
public class HistoryLocation {

    private double latitude;
    private double longitude;
    private long timestamp;
    private String address;
    /**
     * Gson builds instances through the implicit no-argument constructor, so an entry stored
     * without a rating reads back with 0.
     */
    private Integer rating = 0;

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public Integer getRating() { return rating; }
    public void setRating(Integer rating) { this.rating = rating; }
}
