/*
 * Describes one trip and where it came from, and decides when two trips are the same. The source
 * field takes one of the SOURCE_ constants, and the isBTA, isSmartAppsV1, isCycling and isMerge
 * checks compare it against them. equals and hashCode use only idTrip and source, so the same id
 * from two sources gives two distinct trips. mergedTrips holds further TripBO objects and reads
 * back as an empty list when unset.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.bo;

import java.util.Collections;
import java.util.List;

/**
 * A trip of a car: its length and distance, consumption, the car information at its start and
 * end, its category, its privacy, the head unit (BTEL type, UIN) that sent it and where it comes from.
 */
public class TripBO {

    /**
     * Values for source; each has one matching is- check below.
     */
    public static final String SOURCE_BTA = "BTA";
    public static final String SOURCE_SMARTAPPS_V1 = "SMARTAPPS_V1";
    public static final String SOURCE_MERGED = "MERGED";
    public static final String SOURCE_CYCLING = "CYCLING";

    /**
     * Part of identity with idTrip; changing either while the trip sits in a HashSet or as a
     * HashMap key breaks lookup.
     */
    private String source;
    private String carID;
    private long idTrip;
    private long length;
    private float distance;
    private float consumption;
    /**
     * Both ends are CarInfoBO snapshots held by reference, and either is null until set.
     */
    private CarInfoBO carInfoStart;
    private CarInfoBO carInfoEnd;
    private int categoryId;
    private float pricePerLiter;
    private String concat_al;
    private String privacy;
    private short btelType;
    private String uin;
    private List<TripBO> mergedTrips;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCarID() {
        return carID;
    }

    public void setCarID(String carID) {
        this.carID = carID;
    }

    public long getIdTrip() {
        return idTrip;
    }

    public void setIdTrip(long idTrip) {
        this.idTrip = idTrip;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getConsumption() {
        return consumption;
    }

    public void setConsumption(float consumption) {
        this.consumption = consumption;
    }

    public CarInfoBO getCarInfoStart() {
        return carInfoStart;
    }

    public void setCarInfoStart(CarInfoBO carInfoStart) {
        this.carInfoStart = carInfoStart;
    }

    public CarInfoBO getCarInfoEnd() {
        return carInfoEnd;
    }

    public void setCarInfoEnd(CarInfoBO carInfoEnd) {
        this.carInfoEnd = carInfoEnd;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public float getPricePerLiter() {
        return pricePerLiter;
    }

    public void setPricePerLiter(float pricePerLiter) {
        this.pricePerLiter = pricePerLiter;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public short getBtelType() {
        return btelType;
    }

    public void setBtelType(short btelType) {
        this.btelType = btelType;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getConcat_al() {
        return concat_al;
    }

    public void setConcat_al(String concat_al) {
        this.concat_al = concat_al;
    }


    /**
     * @return the trips merged into this one (never null)
     */
    public List<TripBO> getMergedTrips() {
        // Hands back the immutable Collections.emptyList when unset, so adding to the result then
        // throws UnsupportedOperationException; a set list is returned as is, and changes to it
        // change this trip.
        return mergedTrips == null ? Collections.<TripBO>emptyList() : mergedTrips;
    }

    public void setMergedTrips(List<TripBO> mergedTrips) {
        this.mergedTrips = mergedTrips;
    }

    public boolean isSmartAppsV1() {
        // Calling equals on the constant keeps a null source from throwing; a null source makes
        // all four checks false.
        return SOURCE_SMARTAPPS_V1.equals(source);
    }

    public boolean isCycling() {
        return SOURCE_CYCLING.equals(source);
    }

    public boolean isBTA() {
        return SOURCE_BTA.equals(source);
    }

    public boolean isMerge() {
        return SOURCE_MERGED.equals(source);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TripBO trip = (TripBO) o;

        // Two null sources count as equal; other fields, such as distance or carInfoStart, play no
        // part.
        return idTrip == trip.idTrip &&
                (source == null ? trip.source == null : source.equals(trip.source));
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit idTrip into 32 bits by XOR of its halves: idTrip 5 with a null source
        // gives 5, then 31 * 5 + 0 = 155.
        int result = (int) (idTrip ^ (idTrip >>> 32));
        result = 31 * result + (source != null ? source.hashCode() : 0);
        return result;
    }
}
