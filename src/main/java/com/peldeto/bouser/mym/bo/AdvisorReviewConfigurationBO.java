/*
 * A Parcelable holding the review rules, with getters only. Writing and reading a parcel must keep
 * one and the same field order.
 */
package com.peldeto.bouser.mym.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The back office's rules for a dealer or vehicle review: whether the user may write one now, how
 * many days back the visit date may go, and the longest title and comment.
 */
public class AdvisorReviewConfigurationBO implements Parcelable {

    /**
     * No setters are declared, and the no-argument constructor leaves allowed false and every
     * limit 0.
     */
    private boolean allowed;
    private int maxCalendarDays;
    private int maxTitleLength;
    private int maxCommentLength;

    public AdvisorReviewConfigurationBO() {
    }

    /**
     * Reads in the order writeToParcel writes: allowed as a byte, where any non-zero byte means
     * true, then the three limits.
     */
    protected AdvisorReviewConfigurationBO(Parcel in) {
        allowed = in.readByte() != 0;
        maxCalendarDays = in.readInt();
        maxTitleLength = in.readInt();
        maxCommentLength = in.readInt();
    }

    public boolean isAllowed() {
        return allowed;
    }

    public int getMaxCalendarDays() {
        return maxCalendarDays;
    }

    public int getMaxTitleLength() {
        return maxTitleLength;
    }

    public int getMaxCommentLength() {
        return maxCommentLength;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (allowed ? 1 : 0));
        dest.writeInt(maxCalendarDays);
        dest.writeInt(maxTitleLength);
        dest.writeInt(maxCommentLength);
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds parcelled instances through this static CREATOR, and newArray gives an
     * array of nulls of the requested size.
     */
    public static final Creator<AdvisorReviewConfigurationBO> CREATOR = new Creator<AdvisorReviewConfigurationBO>() {
        @Override
        public AdvisorReviewConfigurationBO createFromParcel(Parcel in) {
            return new AdvisorReviewConfigurationBO(in);
        }

        @Override
        public AdvisorReviewConfigurationBO[] newArray(int size) {
            return new AdvisorReviewConfigurationBO[size];
        }
    };
}
