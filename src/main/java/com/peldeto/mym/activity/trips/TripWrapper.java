/*
 * Pairs a TripBO with an optional TripCategory that can change after construction. equals and
 * hashCode look only at the trip, so a wrapper can still be found in a list or set after
 * setCategory changes it. Parceling writes two strings, the trip's JSON then the category's JSON
 * or null, and the Parcel constructor reads them back in that same order.
 */
package com.peldeto.mym.activity.trips;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.user.iuser.bo.TripCategory;

/**
 * A trip of the trips screens with the category it is shown under. Two wrappers are equal when
 * they hold the same trip, whatever their category; it travels between screens as a Parcelable
 * (the trip and category as JSON).
 */
public class TripWrapper implements Parcelable {

    /**
     * One shared Gson instance serves every parcel read and write.
     */
    private static final Gson GSON = new Gson();

    private final TripBO data;
    private TripCategory category;

    public TripWrapper(TripBO data) {
        this(data, null);
    }

    public TripWrapper(TripBO data, TripCategory category) {
        this.data = data;
        this.category = category;
    }

    protected TripWrapper(Parcel in) {
        // Gson builds a new TripBO from the JSON, so the unparceled wrapper holds a different
        // object than the one written.
        data = GSON.fromJson(in.readString(), TripBO.class);
        String categoryJson = in.readString();
        // A null string marks a trip without a category, as written by writeToParcel.
        category = categoryJson == null ? null : GSON.fromJson(categoryJson, TripCategory.class);
    }

    public TripBO getData() {
        return data;
    }

    public TripCategory getCategory() {
        return category;
    }

    public void setCategory(TripCategory category) {
        this.category = category;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TripWrapper)) return false;
        TripWrapper other = (TripWrapper) o;
        // Two null trips are equal; otherwise TripBO's own equals decides.
        return data == null ? other.data == null : data.equals(other.data);
    }

    @Override
    public int hashCode() {
        // Hashes only the trip, 0 when it is null, to agree with equals.
        return data == null ? 0 : data.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GSON.toJson(data));
        // Must stay in step with the constructor's read order: trip first, then category.
        dest.writeString(category == null ? null : GSON.toJson(category));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TripWrapper> CREATOR = new Creator<TripWrapper>() {
        @Override
        public TripWrapper createFromParcel(Parcel in) {
            return new TripWrapper(in);
        }

        @Override
        public TripWrapper[] newArray(int size) {
            return new TripWrapper[size];
        }
    };
}
