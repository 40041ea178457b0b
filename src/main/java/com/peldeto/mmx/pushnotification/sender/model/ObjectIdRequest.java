/*
 * Bundles a Fields object with a culture and a site code as the object-id request.
 * ConnectivityReceiver rebuilds it from stored JSON with Gson and passes it on as a Parcelable
 * intent extra. ObjectIdRetryService then turns it back into JSON for ApiManager.getObjectId. With
 * no annotations here, Gson uses the field names fields, culture and siteCode as the JSON keys.
 */
package com.peldeto.mmx.pushnotification.sender.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ObjectIdRequest implements Parcelable {

    private Fields fields;
    private String culture;
    private String siteCode;

    public ObjectIdRequest() {}

    public ObjectIdRequest(Fields fields, String culture, String siteCode) {
        this.fields = fields;
        this.culture = culture;
        this.siteCode = siteCode;
    }

    public Fields getFields() {
        return fields;
    }

    public void setFields(Fields fields) {
        this.fields = fields;
    }

    public String getCulture() {
        return culture;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    @Override
    public String toString() {
        return "ObjectIdRequest{" +
                "fields=" + fields +
                ", culture='" + culture + '\'' +
                ", siteCode='" + siteCode + '\'' +
                '}';
    }

    /*
        * Parcelable
        */
    protected ObjectIdRequest(Parcel in) {
        // fields goes through readValue so it can come back null, while culture and siteCode are
        // plain strings; the read order must match writeToParcel.
        fields = (Fields) in.readValue(Fields.class.getClassLoader());
        culture = in.readString();
        siteCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(fields);
        dest.writeString(culture);
        dest.writeString(siteCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This creator is what lets getParcelableExtra("ObjectIdRequest") rebuild the object in
     * ObjectIdRetryService.
     */
    public static final Parcelable.Creator<ObjectIdRequest> CREATOR = new Parcelable.Creator<ObjectIdRequest>() {
        @Override
        public ObjectIdRequest createFromParcel(Parcel in) {
            return new ObjectIdRequest(in);
        }

        @Override
        public ObjectIdRequest[] newArray(int size) {
            return new ObjectIdRequest[size];
        }
    };
}
