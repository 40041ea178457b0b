/*
 * Holds one back-office user's identity, title, address, phones and two string maps, and moves it
 * across a Parcel with a hand-written layout. writeToParcel and the Parcel constructor must agree
 * field by field: email, the title as its enum name, ten more strings, then miscData as a count
 * followed by key/value pairs, with -1 for a null map. The getters return the stored maps
 * themselves, so callers who change them change this object.
 */
package com.peldeto.mmx.user.iuser.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A user of the back office: identity, postal address, phones and the free data of the account
 * (miscData, e.g. USR_CPF / USR_RUT of {@link EnumUserMiscData}).
 */
public class UserBO implements Parcelable {

    private String email;
    private EnumUserTitle title;
    private String firstName;
    private String lastName;
    private String accountId;
    private String address1;
    private String address2;
    private String city;
    private String zipCode;
    private String country;
    private String phone;
    private String mobile;
    /**
     * After a parcel round trip this is always a new HashMap, whatever Map type was set, so the
     * sender's iteration order is not kept.
     */
    private Map<String, String> miscData;
    private Map<String, String> mapDCP;

    public UserBO() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; one read out of place shifts
     * every later field.
     */
    protected UserBO(Parcel in) {
        email = in.readString();
        String titleName = in.readString();
        // valueOf needs the exact constant name, which title.name() writes; a null name stands for
        // no title, since valueOf(null) would throw.
        title = titleName == null ? null : EnumUserTitle.valueOf(titleName);
        firstName = in.readString();
        lastName = in.readString();
        accountId = in.readString();
        address1 = in.readString();
        address2 = in.readString();
        city = in.readString();
        zipCode = in.readString();
        country = in.readString();
        phone = in.readString();
        mobile = in.readString();
        // The count written first decides the map: -1 leaves miscData null, 0 gives an empty map,
        // and 2 reads two key/value pairs, each key before its value.
        int size = in.readInt();
        if (size >= 0) {
            miscData = new HashMap<>();
            for (int i = 0; i < size; i++) {
                // Key and value are read in the order they were written; a repeated key would
                // overwrite the earlier one, but the written map cannot hold one.
                miscData.put(in.readString(), in.readString());
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        // Only the constant name travels, so the Parcel does not depend on the order of the enum's
        // constants.
        dest.writeString(title == null ? null : title.name());
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(accountId);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(city);
        dest.writeString(zipCode);
        dest.writeString(country);
        dest.writeString(phone);
        dest.writeString(mobile);
        if (miscData == null) {
            // -1 can never be a size, so the reader can tell a null map from an empty one.
            dest.writeInt(-1);
        } else {
            dest.writeInt(miscData.size());
            for (Map.Entry<String, String> entry : miscData.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserBO> CREATOR = new Creator<UserBO>() {
        @Override
        public UserBO createFromParcel(Parcel in) {
            return new UserBO(in);
        }

        @Override
        public UserBO[] newArray(int size) {
            return new UserBO[size];
        }
    };

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public EnumUserTitle getTitle() { return title; }
    public void setTitle(EnumUserTitle title) { this.title = title; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public String getAddress1() { return address1; }
    public void setAddress1(String address1) { this.address1 = address1; }
    public String getAddress2() { return address2; }
    public void setAddress2(String address2) { this.address2 = address2; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getZipCode() { return zipCode; }
    public void setZipCode(String zipCode) { this.zipCode = zipCode; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public Map<String, String> getMiscData() { return miscData; }
    public void setMiscData(Map<String, String> miscData) { this.miscData = miscData; }
    /** The account's data-collection (DCP) entries, sent to the back office one by one. */
    public Map<String, String> getMapDCP() { return mapDCP; }
    public void setMapDCP(Map<String, String> mapDCP) { this.mapDCP = mapDCP; }
}
