/*
 * Carries a user's car record, adding warranty, review, vehicle type, attribute, sync and oid
 * fields on top of UserCarBO, and moves it between Android components as a Parcelable. The parcel
 * constructor first lets the parent read its own part. It then reads this class's fields in
 * exactly the order writeToParcel writes them, with each date sent as epoch milliseconds and -1
 * standing for null. canPostReview decides from the review max date and the submitted flag
 * together.
 */
package com.peldeto.bouser.mym.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserCarMergeBO extends UserCarBO implements Parcelable {

    private Date warrantyStartDate;
    private boolean isReviewSubmitted;
    private Date reviewMaxDate;
    private int typeVehicle;
    private List<String> attributes;
    private boolean isSync;
    private String oid;

    public UserCarMergeBO() {
    }

    /**
     * Must stay in step with writeToParcel: the super part first, then warranty date, review flag,
     * review date, vehicle type, attributes and oid. Any reordered or extra field on one side
     * shifts every later read.
     */
    protected UserCarMergeBO(Parcel in) {
        super(in);
        long tmpWarrantyStartDate = in.readLong();
        warrantyStartDate = tmpWarrantyStartDate == -1 ? null : new Date(tmpWarrantyStartDate);
        // The flag travels as a single byte, 1 for true and 0 for false.
        isReviewSubmitted = in.readByte() != 0;
        long tmpReviewMaxDate = in.readLong();
        reviewMaxDate = tmpReviewMaxDate == -1 ? null : new Date(tmpReviewMaxDate);
        typeVehicle = in.readInt();
        // writeStringList marks a null list, so a null attributes list comes back as null rather
        // than as an empty list.
        attributes = in.createStringArrayList();

        oid= in.readString();
    }


    public Date getWarrantyStartDate() {
        return warrantyStartDate;
    }

    public void setWarrantyStartDate(Date warrantyStartDate) {
        this.warrantyStartDate = warrantyStartDate;
    }

    public boolean isReviewSubmitted() {
        return isReviewSubmitted;
    }

    public void setReviewSubmitted(boolean reviewSubmitted) {
        isReviewSubmitted = reviewSubmitted;
    }

    public Date getReviewMaxDate() {
        return reviewMaxDate;
    }

    public void setReviewMaxDate(Date reviewMaxDate) {
        this.reviewMaxDate = reviewMaxDate;
    }

    public int getTypeVehicle() {
        return typeVehicle;
    }

    public void setTypeVehicle(int typeVehicle) {
        this.typeVehicle = typeVehicle;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    /**
     * True only while the review has not been submitted and the current time is before midnight,
     * in the default time zone, at the start of the review max date's day; a null max date gives
     * false. For a max date at 14:30 on some day the cutoff becomes 00:00 that same day, so at
     * 23:59 the day before it returns true and at 08:00 that day it returns false.
     */
    public boolean canPostReview() {
        if (reviewMaxDate == null) {
            return false;
        }
        Calendar reviewMaxDateCalendar = Calendar.getInstance();
        reviewMaxDateCalendar.setTime(reviewMaxDate);
        reviewMaxDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
        reviewMaxDateCalendar.set(Calendar.MINUTE, 0);
        reviewMaxDateCalendar.set(Calendar.SECOND, 0);
        reviewMaxDateCalendar.set(Calendar.MILLISECOND, 0);
        return System.currentTimeMillis() < reviewMaxDateCalendar.getTimeInMillis() && !isReviewSubmitted;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(warrantyStartDate != null ? warrantyStartDate.getTime() : -1);
        dest.writeByte(isReviewSubmitted ? (byte) 1 : (byte) 0);
        dest.writeLong(reviewMaxDate != null ? reviewMaxDate.getTime() : -1);
        dest.writeInt(typeVehicle);
        dest.writeStringList(attributes);
        dest.writeString(oid);
    }

    public static final Creator<UserCarMergeBO> CREATOR = new Creator<UserCarMergeBO>() {
        @Override
        public UserCarMergeBO createFromParcel(Parcel in) {
            return new UserCarMergeBO(in);
        }

        @Override
        public UserCarMergeBO[] newArray(int size) {
            return new UserCarMergeBO[size];
        }
    };

    public List<String> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<String> attributes) {
        this.attributes = attributes;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }
}
