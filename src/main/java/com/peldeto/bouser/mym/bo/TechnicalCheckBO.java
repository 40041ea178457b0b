/*
 * Holds one technical check of a car, adding its ids, VIN, theoretical date, mileage and an alert
 * flag to what AbstractMaintenanceBO holds. It parcels itself by Java serialization of the whole
 * object. The class does not declare Serializable itself, so writeSerializable(this) compiles only
 * because AbstractMaintenanceBO or one of its ancestors does.
 */
package com.peldeto.bouser.mym.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class TechnicalCheckBO extends AbstractMaintenanceBO implements Parcelable {

    private String id;
    private String vin;
    private Date theoricDate;
    /**
     * The mileage is a long and reads 0 until set.
     */
    private long performedMileage;
    private String technicalCheckId;
    private boolean alert;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }



    public Date getTheoricDate() {
        return theoricDate;
    }

    public void setTheoricDate(Date theoricDate) {
        this.theoricDate = theoricDate;
    }









    public long getPerformedMileage() {
        return performedMileage;
    }

    public void setPerformedMileage(long performedMileage) {
        this.performedMileage = performedMileage;
    }

    public String getTechnicalCheckId() {
        return technicalCheckId;
    }

    public void setTechnicalCheckId(String technicalCheckId) {
        this.technicalCheckId = technicalCheckId;
    }



    public boolean isAlert() {
        return alert;
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }

    // Parcelled through its serialized form (plain values and dates).
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serialization writes this class's fields and those of each Serializable superclass, and
        // the Date values are serialized along with them.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<TechnicalCheckBO> CREATOR = new Parcelable.Creator<TechnicalCheckBO>() {
        public TechnicalCheckBO createFromParcel(Parcel source) {
            // Returns a new copy cast to this class, not the object that was written.
            return (TechnicalCheckBO) source.readSerializable();
        }

        public TechnicalCheckBO[] newArray(int size) {
            return new TechnicalCheckBO[size];
        }
    };
}
