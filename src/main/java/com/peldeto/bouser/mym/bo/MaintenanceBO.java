/*
 * Holds one car's maintenance record (VIN, planned steps, technical checks, date, mileage and the
 * next-maintenance figures) and carries it between Android components as a Parcelable. The parcel
 * constructor reads the fields in exactly the order writeToParcel writes them. The step and check
 * lists travel through the CREATORs of their own classes. getCarNextMaintenanceAsDate derives the
 * due day from the record's date and the day count.
 */
package com.peldeto.bouser.mym.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

public class MaintenanceBO implements Parcelable {

    public static final int CATEGORY_WARRANTY = 1;
    public static final int CATEGORY_MAINTENANCE = 2;

    private String vin;
    private List<MaintenanceStepBO> steps;
    private Date date;
    private long mileage;
    private List<TechnicalCheckBO> technicalChecks;
    /**
     * Day offset from date used by getCarNextMaintenanceAsDate. A negative value makes that method
     * return null.
     */
    private int carNextMaintenanceDays;
    private long carNextMaintenanceDistance;
    private boolean carMaintenancePassed;

    public int getCarNextMaintenanceDays() {
        return carNextMaintenanceDays;
    }

    public void setCarNextMaintenanceDays(int carNextMaintenanceDays) {
        this.carNextMaintenanceDays = carNextMaintenanceDays;
    }

    public long getCarNextMaintenanceDistance() {
        return carNextMaintenanceDistance;
    }

    public void setCarNextMaintenanceDistance(long carNextMaintenanceDistance) {
        this.carNextMaintenanceDistance = carNextMaintenanceDistance;
    }

    /**
     * Day on which the next maintenance is due: the BO's date plus carNextMaintenanceDays (as the
     * car info's next-maintenance date); null without a date or with a negative day count.
     */
    public Date getCarNextMaintenanceAsDate() {
        if (date == null || carNextMaintenanceDays < 0) {
            return null;
        }
        // Calendar rolls across month ends and uses the default time zone. For example, day 25 of
        // a 31-day month plus 10 days gives day 4 of the next month.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(java.util.Calendar.DATE, carNextMaintenanceDays);
        return calendar.getTime();
    }

    public boolean isCarMaintenancePassed() {
        return carMaintenancePassed;
    }

    public void setCarMaintenancePassed(boolean carMaintenancePassed) {
        this.carMaintenancePassed = carMaintenancePassed;
    }

    public MaintenanceBO() {
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public List<MaintenanceStepBO> getSteps() {
        return steps;
    }

    public void setSteps(List<MaintenanceStepBO> steps) {
        this.steps = steps;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public long getMileage() {
        return mileage;
    }

    public void setMileage(long mileage) {
        this.mileage = mileage;
    }

    public List<TechnicalCheckBO> getTechnicalChecks() {
        return technicalChecks;
    }

    public void setTechnicalChecks(List<TechnicalCheckBO> checks) {
        this.technicalChecks = checks;
    }


    /**********************************************************
     ** Parcelable implementation, related data members
     **********************************************************/
    protected MaintenanceBO(Parcel in) {
        // The reads must stay in the same order and use the same types as writeToParcel. A field
        // added to one side without the other shifts every later value.
        vin = in.readString();
        // createTypedArrayList gives back null when writeTypedList was given a null list, so steps
        // can be null after unparcelling.
        steps = in.createTypedArrayList(MaintenanceStepBO.CREATOR);
        long tmpDate = in.readLong();
        // -1 is the marker writeToParcel uses for a missing date.
        date = tmpDate == -1 ? null : new Date(tmpDate);
        mileage = in.readLong();
        technicalChecks = in.createTypedArrayList(TechnicalCheckBO.CREATOR);
        carNextMaintenanceDays = in.readInt();
        carNextMaintenanceDistance = in.readLong();
        // Booleans travel as a byte, 1 for true and 0 for false.
        carMaintenancePassed = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vin);
        dest.writeTypedList(steps);
        dest.writeLong(date != null ? date.getTime() : -1);
        dest.writeLong(mileage);
        dest.writeTypedList(technicalChecks);
        dest.writeInt(carNextMaintenanceDays);
        dest.writeLong(carNextMaintenanceDistance);
        dest.writeByte((byte) (carMaintenancePassed ? 1 : 0));
    }

    /**
     * Parcel readers look up this static field to rebuild the object. createFromParcel delegates
     * to the protected parcel constructor.
     */
    public static final Parcelable.Creator<MaintenanceBO> CREATOR = new Parcelable.Creator<MaintenanceBO>() {
        public MaintenanceBO createFromParcel(Parcel source) {
            return new MaintenanceBO(source);
        }

        public MaintenanceBO[] newArray(int size) {
            return new MaintenanceBO[size];
        }
    };
}
