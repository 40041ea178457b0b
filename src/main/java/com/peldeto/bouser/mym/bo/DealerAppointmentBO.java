/*
 * Describes a dealer appointment booking: identifiers, the VIN, the user's email, the chosen
 * dealer and time slot, contact preferences, the comment, timestamps, a list of operations,
 * several flags and a valet service string. Gson can fill it from JSON, where basket_id and
 * modification_rdv map to differently named fields. It is passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor move the same seventeen values in the same
 * order. Nested objects go as parcelables, operations as a typed list, dates as epoch milliseconds
 * with -1 for null, and booleans as single bytes.
 */
package com.peldeto.bouser.mym.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;

import java.util.Date;
import java.util.List;

public class DealerAppointmentBO implements Parcelable {


    /**
     * Values for contactOption; the setter accepts any int, so these three codes are kept only by
     * callers.
     */
    public static final int CONTACT_OPTION_SMS=0;
    public static final int CONTACT_OPTION_PHONE=1;
    public static final int CONTACT_OPTION_EMAIL=2;


    private String id;
    private String vin;
    private String userEmail;
    private String calendarId;
    /**
     * Starts at -1, which matches none of the contact option codes. Only the no-arg constructor
     * applies this default; the parcel constructor replaces it with whatever was written.
     */
    private int contactOption=-1;
    /**
     * Written with writeParcelable, which also records the concrete class, so a null dealer is
     * carried through as null.
     */
    private DealerBO dealerBO;
    private DealerAgendaBO.TimeSlotBO timeSlotBO;
    private String contactPhone;
    private String comment;
    private Date creationDate;
    private Date updateDate;
    private List<OperationBO> operations;
    private boolean isWithMobilitySolution;
    private boolean isQuotation;
    /**
     * Filled from the JSON key basket_id. As a primitive it reads 0 when the key is absent.
     */
    @SerializedName("basket_id")
    private int basketId;
    /**
     * Filled from the JSON key modification_rdv; it stays false when the key is absent.
     */
    @SerializedName("modification_rdv")
    private boolean modificationRdv;
    /**
     * Defaults to an empty string rather than null, but only when built through the no-arg
     * constructor. A null set later is parcelled and read back as null.
     */
    private String valetService="";


    public DealerAppointmentBO() {
    }


    /**
     * Each read mirrors the matching write in writeToParcel. Any change in order or type in one
     * method must be repeated in the other, or every later field is decoded from the wrong bytes.
     */
    protected DealerAppointmentBO(Parcel in) {
        id = in.readString();
        vin = in.readString();
        userEmail = in.readString();
        calendarId = in.readString();
        // The class loader of each nested type lets readParcelable rebuild that type through its
        // own CREATOR.
        dealerBO = in.readParcelable(DealerBO.class.getClassLoader());
        timeSlotBO = in.readParcelable(DealerAgendaBO.TimeSlotBO.class.getClassLoader());
        contactPhone = in.readString();
        comment = in.readString();
        // One local holds both timestamps in turn; -1 brings either date back as null.
        long ts=in.readLong();
        creationDate = ts==-1?null:new Date(ts);
        ts=in.readLong();
        updateDate = ts==-1?null:new Date(ts);
        // A null operations list written by writeTypedList comes back as null, not as an empty
        // list.
        operations = in.createTypedArrayList(OperationBO.CREATOR);
        isWithMobilitySolution = in.readByte() != 0;
        // contactOption comes after the mobility flag here, matching the position of
        // writeInt(contactOption) in writeToParcel.
        contactOption=in.readInt();
        isQuotation = in.readByte() != 0;
        basketId=in.readInt();
        modificationRdv = in.readByte() != 0;
        valetService = in.readString();
    }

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

    public DealerBO getDealerBO() {
        return dealerBO;
    }

    public void setDealerBO(DealerBO dealerBO) {
        this.dealerBO = dealerBO;
    }

    public DealerAgendaBO.TimeSlotBO getTimeSlotBO() {
        return timeSlotBO;
    }

    public void setTimeSlotBO(DealerAgendaBO.TimeSlotBO timeSlotBO) {
        this.timeSlotBO = timeSlotBO;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public List<OperationBO> getOperations() {
        return operations;
    }

    public void setOperations(List<OperationBO> operations) {
        this.operations = operations;
    }

    public boolean isWithMobilitySolution() {
        return isWithMobilitySolution;
    }

    public void setWithMobilitySolution(boolean withMobilitySolution) {
        isWithMobilitySolution = withMobilitySolution;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public int getContactOption() {
        return contactOption;
    }

    public void setContactOption(int contactOption) {
        this.contactOption = contactOption;
    }

    public boolean isQuotation() {
        return isQuotation;
    }

    public void setQuotation(boolean quotation) {
        isQuotation = quotation;
    }

    public int getBasketId() {
        return basketId;
    }

    public void setBasketId(int basketId) {
        this.basketId = basketId;
    }

    public boolean isModificationRdv() {
        return modificationRdv;
    }

    public void setModificationRdv(boolean modificationRdv) {
        this.modificationRdv = modificationRdv;
    }

    public String getValetService() {
        return valetService;
    }

    public void setValetService(String valetService) {
        this.valetService = valetService;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(vin);
        dest.writeString(userEmail);
        dest.writeString(calendarId);
        // The incoming flags are passed on so the nested parcelables are written under the same
        // conditions as this object.
        dest.writeParcelable(dealerBO,flags);
        dest.writeParcelable(timeSlotBO,flags);
        dest.writeString(contactPhone);
        dest.writeString(comment);
        // Both dates use -1 as the null marker, so a Date set to exactly -1 ms would also read
        // back as null.
        dest.writeLong(creationDate!=null?creationDate.getTime():-1);
        dest.writeLong(updateDate!=null?updateDate.getTime():-1);
        // The operations list is written through its elements' own writeToParcel and read back
        // with OperationBO.CREATOR.
        dest.writeTypedList(operations);
        dest.writeByte((byte) (isWithMobilitySolution ? 1 : 0));
        dest.writeInt(contactOption);
        dest.writeByte((byte) (isQuotation ? 1 : 0));
        dest.writeInt(basketId);
        dest.writeByte((byte) (modificationRdv ? 1 : 0));
        // valetService is the last value written and must stay the last value read by the
        // constructor.
        dest.writeString(valetService);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<DealerAppointmentBO> CREATOR = new Creator<DealerAppointmentBO>() {
        @Override
        public DealerAppointmentBO createFromParcel(Parcel in) {
            return new DealerAppointmentBO(in);
        }

        @Override
        public DealerAppointmentBO[] newArray(int size) {
            return new DealerAppointmentBO[size];
        }
    };


}
