/*
 * Holds the figures of the last trip: start and end dates, duration, distance, emission rate, fuel
 * and electric consumption, total mileage, and the start and stop GPS positions. One constructor
 * copies them from the connector's BDTripInformation, wrapping each position in LRRGpsPosition;
 * the other leaves everything empty to be filled through setters.
 */
package com.obreno.mmx.longrangeremote.model;

import com.obreno.mmx.bigdataconnector.api.models.BDTripInformation;

import java.util.Date;

/**
 * Contains the last trip information.
 */
public class LRRTripInformation {
    private Date startDate;
    private Date endDate;
    private long duration;
    private double distance;
    private double emissionRate;
    private double consoFuel;
    private double consoElec;
    private double totalMileage;
    /**
     * Null when the trip was built with the no-argument constructor, from a null source, or from a
     * source without that position, so callers must check before use.
     */
    private LRRGpsPosition startPosition;
    private LRRGpsPosition stopPosition;

    /**
     * Leaves dates and positions null and every number at zero until the setters are called.
     */
    public LRRTripInformation() {
    }

    public LRRTripInformation(BDTripInformation tripInformation) {
        // A null source returns early with the same empty state as the no-argument constructor,
        // rather than failing.
        if (tripInformation == null) {
            return;
        }

        // The Date objects are assigned as received and are not cloned here.
        this.startDate = tripInformation.getStartDate();
        this.endDate = tripInformation.getEndDate();
        // Numbers are copied one to one, with no unit conversion, rounding or range check.
        this.duration = tripInformation.getDuration();
        this.distance = tripInformation.getDistance();
        this.emissionRate = tripInformation.getEmissionRate();
        this.totalMileage = tripInformation.getTotalMileage();
        this.consoFuel = tripInformation.getConsoFuel();
        this.consoElec = tripInformation.getConsoElec();
        // A position is wrapped only when the source gives one, so either may stay null.
        this.startPosition = tripInformation.getStartPosition() == null ? null : new LRRGpsPosition(tripInformation.getStartPosition());
        this.stopPosition = tripInformation.getStopPosition() == null ? null : new LRRGpsPosition(tripInformation.getStopPosition());
    }

    public LRRGpsPosition getStartPosition() {
        return this.startPosition;
    }

    public void setStartPosition(LRRGpsPosition startPosition) {
        this.startPosition = startPosition;
    }

    public LRRGpsPosition getStopPosition() {
        return this.stopPosition;
    }

    public void setStopPosition(LRRGpsPosition stopPosition) {
        this.stopPosition = stopPosition;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public double getDistance() {
        return this.distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getEmissionRate() {
        return this.emissionRate;
    }

    public void setEmissionRate(double emissionRate) {
        this.emissionRate = emissionRate;
    }

    public double getTotalMileage() {
        return this.totalMileage;
    }

    public void setTotalMileage(double totalMileage) {
        this.totalMileage = totalMileage;
    }

    public double getConsoFuel() {
        return this.consoFuel;
    }

    public void setConsoFuel(double consoFuel) {
        this.consoFuel = consoFuel;
    }

    public double getConsoElec() {
        return this.consoElec;
    }

    public void setConsoElec(double consoElec) {
        this.consoElec = consoElec;
    }
}
