/*
 * Carries a list of club filters between Android components as a parcel. The group writes its list
 * with writeTypedList, which calls each ClubFilterBO's writeToParcel, and the parcel constructor
 * rebuilds it through ClubFilterBO.CREATOR, so both classes must keep their read and write orders
 * in step.
 */
package com.peldeto.bouser.mym.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of club filters (the categories an offer's filter1Id points at), as the club offers
 * call returns it (ClubInfo).
 */
public class ClubFilterGroupBO implements Parcelable {

    /**
     * Starts empty, so a group made with the public constructor returns a list rather than null
     * from getItems.
     */
    private List<ClubFilterBO> items = new ArrayList<>();

    public ClubFilterGroupBO() {
    }

    protected ClubFilterGroupBO(Parcel in) {
        // Replaces the default list; if null was written, createTypedArrayList gives null here.
        items = in.createTypedArrayList(ClubFilterBO.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClubFilterGroupBO> CREATOR = new Creator<ClubFilterGroupBO>() {
        @Override
        public ClubFilterGroupBO createFromParcel(Parcel in) {
            return new ClubFilterGroupBO(in);
        }

        @Override
        public ClubFilterGroupBO[] newArray(int size) {
            return new ClubFilterGroupBO[size];
        }
    };

    /**
     * Returns the held list itself, so a caller that changes it changes the group.
     */
    public List<ClubFilterBO> getItems() { return items; }

    /** One filter: its id and the name shown as the offer's category. */
    public static class ClubFilterBO implements Parcelable {
        private int id;
        private String name;

        protected ClubFilterBO(Parcel in) {
            // Reads id and then name, the order writeToParcel writes them; swapping either side
            // would shift every value read after it.
            id = in.readInt();
            name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ClubFilterBO> CREATOR = new Creator<ClubFilterBO>() {
            @Override
            public ClubFilterBO createFromParcel(Parcel in) {
                return new ClubFilterBO(in);
            }

            @Override
            public ClubFilterBO[] newArray(int size) {
                return new ClubFilterBO[size];
            }
        };

        public int getId() { return id; }
        public String getName() { return name; }
    }
}
