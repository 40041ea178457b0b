/*
 * Holds a titled list of detail strings and passes it through a parcel as one Java-serialized
 * object rather than field by field.
 */
package com.peldeto.bouser.mym.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class MaintenanceOperationBO implements Serializable, Parcelable {

    private String title;
    private List<String> details;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getDetails() {
        return details;
    }

    public void setDetails(List<String> details) {
        this.details = details;
    }

    // Parcelled through its serialized form (its fields are plain values and serializable lists).
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object graph; if the details list at runtime is not Serializable,
        // serialization fails with an exception instead of writing.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<MaintenanceOperationBO> CREATOR = new Parcelable.Creator<MaintenanceOperationBO>() {
        @Override
        public MaintenanceOperationBO createFromParcel(Parcel source) {
            // Reads back a fresh copy and casts it to this class.
            return (MaintenanceOperationBO) source.readSerializable();
        }

        @Override
        public MaintenanceOperationBO[] newArray(int size) {
            return new MaintenanceOperationBO[size];
        }
    };
}
