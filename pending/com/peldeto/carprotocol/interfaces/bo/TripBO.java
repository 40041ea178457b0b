/*
 * Android Parcelable value object for one trip of a vehicle. Its source string marks where the
 * trip came from, and the is* checks compare against it. A trip can hold the sub-trips it was
 * built from in mergedTrips, and these are parcelled recursively through the same CREATOR.
 * Identity is defined by trip id and source only. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them.
 */
package com.peldeto.carprotocol.interfaces.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class TripBO implements Parcelable {

    /**
     * Known values for source; isBTA, isSmartAppsV1, isMerge and isCycling each compare against
     * one of them.
     */
    public static final String SOURCE_BTA = "BTA";
    public static final String SOURCE_SMARTAPPS_V1 = "SMARTAPPS_V1";
    public static final String SOURCE_MERGED = "MERGED";
    public static final String SOURCE_CYCLING = "CYCLING";

    private long idTrip;
    private String vin;
    private long length;
    private float distance;
    private float consumption;
    private CarInfoBO carInfoStart;
    private CarInfoBO carInfoEnd;
    private int categoryId;
    private float pricePerLiter;
    private String source;

    /**
     * May be null; getMergedTrips hides that by returning an empty list.
     */
    private List<TripBO> mergedTrips;


    public TripBO() {

    }

    /**
     * Reads fields in the same order writeToParcel wrote them; reordering either side alone shifts
     * every later field and corrupts the object.
     */
    protected TripBO(Parcel in) {
        idTrip = in.readLong();
        vin = in.readString();
        length = in.readLong();
        distance = in.readFloat();
        consumption = in.readFloat();
        carInfoStart = in.readParcelable(CarInfoBO.class.getClassLoader());
        carInfoEnd = in.readParcelable(CarInfoBO.class.getClassLoader());
        categoryId = in.readInt();
        pricePerLiter = in.readFloat();
        source = in.readString();
        // Yields null when writeTypedList was given a null list, so a trip with no merged trips
        // stays null after a round trip.
        mergedTrips = in.createTypedArrayList(TripBO.CREATOR);
    }

    public List<TripBO> getMergedTrips() {
        if (mergedTrips == null) {
            // The shared empty list is immutable, so callers that add to the result get an
            // exception instead of changing the trip.
            return Collections.emptyList();
        }
        return mergedTrips;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getMergedTrips.
     */
    public void setMergedTrips(List<TripBO> mergedTrips) {
        this.mergedTrips = mergedTrips;
    }

    public long getIdTrip() {
        return idTrip;
    }

    public void setIdTrip(long idTrip) {
        this.idTrip = idTrip;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * A null source makes this and the other three source checks all return false.
     */
    public boolean isSmartAppsV1() {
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
        // Comparing exact classes means a subclass instance is never equal to a plain TripBO.
        if (o == null || getClass() != o.getClass()) return false;

        TripBO trip = (TripBO) o;

        // Only idTrip and source decide equality, so the same id from two sources gives two
        // distinct trips, while differing distances or VINs are ignored.
        return idTrip == trip.idTrip &&
                (source == null ? trip.source == null : source.equals(trip.source));
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits: idTrip 5 with a null source gives 5, then 31*5+0 =
        // 155.
        int result = (int) (idTrip ^ (idTrip >>> 32));
        result = 31 * result + (source != null ? source.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(idTrip);
        dest.writeString(vin);
        dest.writeLong(length);
        dest.writeFloat(distance);
        dest.writeFloat(consumption);
        dest.writeParcelable(carInfoStart, flags);
        dest.writeParcelable(carInfoEnd, flags);
        dest.writeInt(categoryId);
        dest.writeFloat(pricePerLiter);
        dest.writeString(source);
        // The list is written last, so reading ends with createTypedArrayList.
        dest.writeTypedList(mergedTrips);
    }

    /**
     * Required by Parcelable to rebuild trips from a Parcel; the constructor also passes it to
     * createTypedArrayList for the merged trips.
     */
    public static final Creator<TripBO> CREATOR = new Creator<TripBO>() {

        @Override
        public TripBO createFromParcel(Parcel source) {
            return new TripBO(source);
        }

        @Override
        public TripBO[] newArray(int size) {
            return new TripBO[size];
        }
    };
}
