/*
 * Holds one user's car order, including the step it has reached and the list of steps it can take,
 * and moves it across a Parcel by hand. writeToParcel and the Parcel constructor share one fixed
 * layout: five strings, the current step, a presence byte and the step list, then two dates as
 * epoch milliseconds with -1 meaning null. Any field added must be written and read at the same
 * position in both.
 */
package com.peldeto.mmx.user.iuser.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An order of a car by a user, with the step it has reached among its available steps.
 */
public class OrderBO implements Parcelable {

    private String id;
    private String userEmail;
    private String type;
    private String description;
    private String dealerPhone;
    /**
     * currentStep is not checked against availableSteps, so a value outside the list is kept as it
     * is.
     */
    private int currentStep;
    private List<Integer> availableSteps;
    private Date creationDate;
    private Date updateDate;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUserEmail() { return userEmail; }
    public void setUserEmail(String userEmail) { this.userEmail = userEmail; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getDealerPhone() { return dealerPhone; }
    public void setDealerPhone(String dealerPhone) { this.dealerPhone = dealerPhone; }
    public int getCurrentStep() { return currentStep; }
    public void setCurrentStep(int currentStep) { this.currentStep = currentStep; }
    public List<Integer> getAvailableSteps() { return availableSteps; }
    public void setAvailableSteps(List<Integer> availableSteps) { this.availableSteps = availableSteps; }
    public Date getCreationDate() { return creationDate; }
    public void setCreationDate(Date creationDate) { this.creationDate = creationDate; }
    public Date getUpdateDate() { return updateDate; }
    public void setUpdateDate(Date updateDate) { this.updateDate = updateDate; }

    public OrderBO() {
    }

    protected OrderBO(Parcel in) {
        id = in.readString();
        userEmail = in.readString();
        type = in.readString();
        description = in.readString();
        dealerPhone = in.readString();
        currentStep = in.readInt();
        // A 0 byte means the list was null and nothing else was written for it, so the field stays
        // null. A 1 is followed by the list, and an empty list comes back as an empty ArrayList.
        if (in.readByte() != 0) {
            availableSteps = new ArrayList<>();
            in.readList(availableSteps, Integer.class.getClassLoader());
        }
        long creation = in.readLong();
        // Decodes the -1 marker written for a null date; any other value, such as 1000, becomes
        // new Date(1000).
        creationDate = creation == -1 ? null : new Date(creation);
        long update = in.readLong();
        updateDate = update == -1 ? null : new Date(update);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userEmail);
        dest.writeString(type);
        dest.writeString(description);
        dest.writeString(dealerPhone);
        dest.writeInt(currentStep);
        dest.writeByte((byte) (availableSteps != null ? 1 : 0));
        if (availableSteps != null) {
            dest.writeList(availableSteps);
        }
        // getTime holds the Date's full millisecond value, so the instant survives the round trip;
        // a null date is written as -1.
        dest.writeLong(creationDate != null ? creationDate.getTime() : -1);
        dest.writeLong(updateDate != null ? updateDate.getTime() : -1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderBO> CREATOR = new Creator<OrderBO>() {
        @Override
        public OrderBO createFromParcel(Parcel in) {
            return new OrderBO(in);
        }

        @Override
        public OrderBO[] newArray(int size) {
            return new OrderBO[size];
        }
    };
}
