package com.peldeto.bouser.mym.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

/**
 * One step of a maintenance plan, due by date or by mileage depending on type. The performed
 * fields hold what was recorded once the step was carried out.
 */
public class MaintenanceStepBO implements Parcelable   {

    /**
     * Compared case-insensitively, so "d" and "k" match as well.
     */
    public static final String TYPE_DAY = "D";
    public static final String TYPE_KM = "K";

    /**
     * These values differ from the categories in MaintenanceBO: here 2 means maintenance not
     * performed and 3 means performed.
     */
    public static final int CATEGORY_WARRANTY = 1;
    public static final int CATEGORY_MAINTENANCE_NOT_PERFORMED = 2;
    public static final int CATEGORY_MAINTENANCE_PERFORMED = 3;

    private int age;
    private int category;
    private long mileageComputed;
    private long mileageTheo;
    private Date dateComputed;
    private Date dateTheo;
    private String type;
    private List<MaintenanceOperationBO> operations;

    private boolean isPerformed;
    private long performedId;
    private Date performedDateCreated;
    private Date performedDateUpdated;
    private float performedCost;
    private String performedComment;

    public MaintenanceStepBO() {
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public List<MaintenanceOperationBO> getOperations() {
        return operations;
    }

    public void setOperations(List<MaintenanceOperationBO> operations) {
        this.operations = operations;
    }

    public Date getDateTheo() {
        return dateTheo;
    }

    public void setDateTheo(Date dateTheo) {
        this.dateTheo = dateTheo;
    }

    public long getMileageComputed() {
        return mileageComputed;
    }

    public void setMileageComputed(long mileageComputed) {
        this.mileageComputed = mileageComputed;
    }

    public long getMileageTheo() {
        return mileageTheo;
    }

    public void setMileageTheo(long mileageTheo) {
        this.mileageTheo = mileageTheo;
    }

    public Date getDateComputed() {
        return dateComputed;
    }

    public void setDateComputed(Date dateComputed) {
        this.dateComputed = dateComputed;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * A null or unrecognised type makes both isTypeMileage and isTypeDay return false.
     */
    public boolean isTypeMileage() {
        return TYPE_KM.equalsIgnoreCase(type);
    }

    public boolean isTypeDay() {
        return TYPE_DAY.equalsIgnoreCase(type);
    }

    public boolean isPerformed() {
        return isPerformed;
    }

    public void setIsPerformed(boolean isPerformed) {
        this.isPerformed = isPerformed;
    }

    public long getPerformedId() {
        return performedId;
    }

    public void setPerformedId(long performedId) {
        this.performedId = performedId;
    }

    public Date getPerformedDateCreated() {
        return performedDateCreated;
    }

    public void setPerformedDateCreated(Date performedDateCreated) {
        this.performedDateCreated = performedDateCreated;
    }

    public Date getPerformedDateUpdated() {
        return performedDateUpdated;
    }

    public void setPerformedDateUpdated(Date performedDateUpdated) {
        this.performedDateUpdated = performedDateUpdated;
    }

    public float getPerformedCost() {
        return performedCost;
    }

    public void setPerformedCost(float performedCost) {
        this.performedCost = performedCost;
    }

    public String getPerformedComment() {
        return performedComment;
    }

    public void setPerformedComment(String performedComment) {
        this.performedComment = performedComment;
    }

    /**********************************************************
     ** Parcelable implementation, related data members
     **********************************************************/
    protected MaintenanceStepBO(Parcel in) {
        // Field order must mirror writeToParcel exactly. A new field goes at the same position in
        // both methods.
        age = in.readInt();
        category = in.readInt();
        mileageComputed = in.readLong();
        mileageTheo = in.readLong();
        long tmpDateComputed = in.readLong();
        // -1 stands for a null date, and the same rule applies to all four dates in this parcel.
        dateComputed = tmpDateComputed == -1 ? null : new Date(tmpDateComputed);
        long tmpDateTheo = in.readLong();
        dateTheo = tmpDateTheo == -1 ? null : new Date(tmpDateTheo);
        operations = in.createTypedArrayList(MaintenanceOperationBO.CREATOR);
        type = in.readString();
        // The boolean travels as one byte: 1 for true, 0 for false. Any nonzero byte reads as
        // true.
        isPerformed = in.readByte() != 0;
        performedId = in.readLong();
        long tmpPerformedDateCreated = in.readLong();
        performedDateCreated = tmpPerformedDateCreated == -1 ? null : new Date(tmpPerformedDateCreated);
        long tmpPerformedDateUpdated = in.readLong();
        performedDateUpdated = tmpPerformedDateUpdated == -1 ? null : new Date(tmpPerformedDateUpdated);
        performedCost = in.readFloat();
        performedComment = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order here is the contract with the Parcel constructor above. Keep the two in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(age);
        dest.writeInt(category);
        dest.writeLong(mileageComputed);
        dest.writeLong(mileageTheo);
        dest.writeLong(dateComputed != null ? dateComputed.getTime() : -1);
        dest.writeLong(dateTheo != null ? dateTheo.getTime() : -1);
        dest.writeTypedList(operations);
        dest.writeString(type);
        dest.writeByte((byte) (isPerformed ? 1 : 0));
        dest.writeLong(performedId);
        dest.writeLong(performedDateCreated != null ? performedDateCreated.getTime() : -1);
        dest.writeLong(performedDateUpdated != null ? performedDateUpdated.getTime() : -1);
        dest.writeFloat(performedCost);
        dest.writeString(performedComment);
    }

    public static final Parcelable.Creator<MaintenanceStepBO> CREATOR = new Parcelable.Creator<MaintenanceStepBO>() {
        public MaintenanceStepBO createFromParcel(Parcel source) {
            return new MaintenanceStepBO(source);
        }

        public MaintenanceStepBO[] newArray(int size) {
            return new MaintenanceStepBO[size];
        }
    };
}
