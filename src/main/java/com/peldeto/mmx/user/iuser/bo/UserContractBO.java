/*
 * Holds one contract of a user's car with its status, level, validity dates, identifiers and two
 * string lists, and moves it across a Parcel with a hand-written layout. writeToParcel and the
 * Parcel constructor use the same order: five strings, level, status, start and end dates as epoch
 * milliseconds with -1 for null, two strings, then the two lists. isBTAActive and isBTAStandby
 * compare status with the two constants, so any other status value answers false to both.
 */
package com.peldeto.mmx.user.iuser.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A contract (connected service) of a user's car. Status 1 is standby and 2 activated, as the
 * club states of MymUserContracts.
 */
public class UserContractBO implements Parcelable {

    /**
     * Used with status by the BTA helpers; the default status 0 of a new object is neither standby
     * nor activated.
     */
    public static final int STATUS_STANDBY = 1;
    public static final int STATUS_ACTIVATED = 2;

    private String userEmail;
    private String vin;
    private String contractID;
    private String type;
    private String label;
    private int level;
    private int status;
    private Date contractStartDate;
    /**
     * The end date is not compared with the start date anywhere here.
     */
    private Date contractEndDate;
    private String associationID;
    private String codeSecure;
    private List<String> listFDS;
    private List<String> products;

    public UserContractBO() {
    }

    protected UserContractBO(Parcel in) {
        userEmail = in.readString();
        vin = in.readString();
        contractID = in.readString();
        type = in.readString();
        label = in.readString();
        level = in.readInt();
        status = in.readInt();
        long start = in.readLong();
        // Any negative value reads back as null, which covers the -1 written for a null date.
        contractStartDate = start < 0 ? null : new Date(start);
        long end = in.readLong();
        contractEndDate = end < 0 ? null : new Date(end);
        associationID = in.readString();
        codeSecure = in.readString();
        // createStringArrayList returns null for a list written as null, so a null listFDS or
        // products stays null after the round trip.
        listFDS = in.createStringArrayList();
        products = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userEmail);
        dest.writeString(vin);
        dest.writeString(contractID);
        dest.writeString(type);
        dest.writeString(label);
        dest.writeInt(level);
        dest.writeInt(status);
        dest.writeLong(contractStartDate == null ? -1 : contractStartDate.getTime());
        dest.writeLong(contractEndDate == null ? -1 : contractEndDate.getTime());
        dest.writeString(associationID);
        dest.writeString(codeSecure);
        // writeStringList writes a count and then each string, so null entries inside a list come
        // back as null.
        dest.writeStringList(listFDS);
        dest.writeStringList(products);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserContractBO> CREATOR = new Creator<UserContractBO>() {
        @Override
        public UserContractBO createFromParcel(Parcel in) {
            return new UserContractBO(in);
        }

        @Override
        public UserContractBO[] newArray(int size) {
            return new UserContractBO[size];
        }
    };

    /**
     * @return true when the contract is activated
     */
    public boolean isBTAActive() {
        // Only exactly 2 counts here; 1 is standby, and 0, 3 or any other value is neither.
        return status == STATUS_ACTIVATED;
    }

    /**
     * @return true when the contract waits for its activation
     */
    public boolean isBTAStandby() {
        return status == STATUS_STANDBY;
    }

    public String getUserEmail() { return userEmail; }
    public void setUserEmail(String userEmail) { this.userEmail = userEmail; }
    public String getVin() { return vin; }
    public void setVin(String vin) { this.vin = vin; }
    public String getContractID() { return contractID; }
    public void setContractID(String contractID) { this.contractID = contractID; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public Date getContractStartDate() { return contractStartDate; }
    public void setContractStartDate(Date contractStartDate) { this.contractStartDate = contractStartDate; }
    public Date getContractEndDate() { return contractEndDate; }
    public void setContractEndDate(Date contractEndDate) { this.contractEndDate = contractEndDate; }
    public String getAssociationID() { return associationID; }
    public void setAssociationID(String associationID) { this.associationID = associationID; }
    public String getCodeSecure() { return codeSecure; }
    public void setCodeSecure(String codeSecure) { this.codeSecure = codeSecure; }
    public List<String> getListFDS() { return listFDS; }
    /**
     * Stores a copy, so later changes to the caller's list do not reach this contract, and null
     * stays null; setProducts below keeps the caller's list itself.
     */
    public void setListFDS(List<String> listFDS) { this.listFDS = listFDS == null ? null : new ArrayList<>(listFDS); }
    public List<String> getProducts() { return products; }
    public void setProducts(List<String> products) { this.products = products; }
}
