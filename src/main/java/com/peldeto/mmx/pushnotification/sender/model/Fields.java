/*
 * Holds the NTF values of a push registration as one model that Gson and Android parcels can both
 * carry. The @SerializedName keys are the same NTF_ strings ObjectIDMapper uses, so the JSON form
 * has one property per key. The parcel form writes the five fields in a fixed order, and the
 * Parcel constructor reads them back in that order.
 */
package com.peldeto.mmx.pushnotification.sender.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Fields implements Parcelable {

    /**
     * Sets the JSON property name Gson reads and writes; changing it changes the JSON sent for the
     * request and stops JSON stored under the old name from filling this field.
     */
    @SerializedName("NTF_APP_UUID_STORE")
    private NTF ntfAppUuidStore;
    @SerializedName("NTF_STATUS")
    private NTF ntfStatus;
    @SerializedName("NTF_TYPE_OS")
    private NTF ntfTypeOs;
    @SerializedName("NTF_PUSHID")
    private NTF ntfPushId;

    @SerializedName("NTF_PHONE_NUMBER")
    private NTF ntfPhoneNumber;

    public Fields() {
    }

    public NTF getNtfAppUuidStore() {
        return ntfAppUuidStore;
    }

    public void setNtfAppUuidStore(NTF ntfAppUuidStore) {
        this.ntfAppUuidStore = ntfAppUuidStore;
    }

    public NTF getNtfStatus() {
        return ntfStatus;
    }

    public void setNtfStatus(NTF ntfStatus) {
        this.ntfStatus = ntfStatus;
    }

    public NTF getNtfTypeOs() {
        return ntfTypeOs;
    }

    public void setNtfTypeOs(NTF ntfTypeOs) {
        this.ntfTypeOs = ntfTypeOs;
    }

    public NTF getNtfPushId() {
        return ntfPushId;
    }

    public void setNtfPushId(NTF ntfPushId){
        this.ntfPushId = ntfPushId;
    }

    public NTF getNtfPhoneNumber() {
        return ntfPhoneNumber;
    }

    public void setNtfPhoneNumber(NTF ntfPhoneNumberId) {
        this.ntfPhoneNumber = ntfPhoneNumberId;
    }

    @Override
    public String toString() {
        return "Fields{" +
                "ntfAppUuidStore=" + ntfAppUuidStore +
                ", ntfStatus=" + ntfStatus +
                ", ntfTypeOs=" + ntfTypeOs +
                ", ntfPushId=" + ntfPushId +
                ", ntfPhoneNumber=" + ntfPhoneNumber +
                '}';
    }

    /*
     * Parcelable
     */
    protected Fields(Parcel in) {
        // Must read in exactly the order writeToParcel writes; swapping two lines would load each
        // value into the other's field. A field written as null is read back as null.
        ntfAppUuidStore = (NTF) in.readValue(NTF.class.getClassLoader());
        ntfStatus = (NTF) in.readValue(NTF.class.getClassLoader());
        ntfTypeOs = (NTF) in.readValue(NTF.class.getClassLoader());
        ntfPushId = (NTF) in.readValue(NTF.class.getClassLoader());
        ntfPhoneNumber = (NTF) in.readValue(NTF.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(ntfAppUuidStore);
        dest.writeValue(ntfStatus);
        dest.writeValue(ntfTypeOs);
        dest.writeValue(ntfPushId);
        dest.writeValue(ntfPhoneNumber);
    }

    @Override
    public int describeContents() {
        // Zero flags that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android uses this creator to rebuild a Fields whenever an ObjectIdRequest extra that
     * contains one is read back from an intent.
     */
    public static final Parcelable.Creator<Fields> CREATOR = new Parcelable.Creator<Fields>() {
        @Override
        public Fields createFromParcel(Parcel in) {
            return new Fields(in);
        }

        @Override
        public Fields[] newArray(int size) {
            return new Fields[size];
        }
    };
}
