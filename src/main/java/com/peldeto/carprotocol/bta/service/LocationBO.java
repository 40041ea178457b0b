/*
 * Holds one position with its address, date and source, and flattens it into an Android Parcel and
 * back. writeToParcel and the Parcel constructor walk the fields in one fixed order: latitude,
 * longitude, address, date as a long, then source. CREATOR lets Android rebuild instances through
 * that constructor, so both sides must change together.
 */
package com.peldeto.carprotocol.bta.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A position of the vehicle or the smartphone: coordinates in degrees, the address when known,
 * its date and the source that gave it (SMARTPHONE, BTA, SMARTAPPS_V1). Parcelable so it travels
 * in intents (reverse geocoding).
 */
public class LocationBO implements Parcelable {

    private float latitude;
    private float longitude;
    private String address;
    private Date date;
    private String source;

    public LocationBO() {
    }

    /**
     * Leaves source null; it is set afterwards through setSource.
     */
    public LocationBO(float latitude, float longitude, String address, Date date) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.date = date;
    }

    protected LocationBO(Parcel in) {
        latitude = in.readFloat();
        longitude = in.readFloat();
        address = in.readString();
        // -1 is the marker written for a missing date, so it comes back as null rather than as a
        // Date at -1 ms.
        final long time = in.readLong();
        date = time == -1 ? null : new Date(time);
        source = in.readString();
    }

    public static final Creator<LocationBO> CREATOR = new Creator<LocationBO>() {
        @Override
        public LocationBO createFromParcel(Parcel in) {
            return new LocationBO(in);
        }

        @Override
        public LocationBO[] newArray(int size) {
            return new LocationBO[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeString(address);
        // A null date is written as -1 because a long has no null; the Parcel constructor maps it
        // back.
        dest.writeLong(date == null ? -1 : date.getTime());
        dest.writeString(source);
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return "LocationBO{latitude=" + latitude + ", longitude=" + longitude + ", address=" + address + ", date=" + date
                + ", source=" + source + "}";
    }
}
