/*
 * Holds everything shown about one dealer: identity, position and distance, its AddressBO, contact
 * data, APV and VN ratings with their review counts and links, two flags, the business it stands
 * for, and lists of BusinessBO, OpeningHourBO and ServicesBO. The is… helpers work answers out
 * from stored fields rather than keeping flags of their own. The business enum picks APV or VN,
 * and a positive review total says whether a rating block exists. It crosses Android component
 * boundaries as a Parcelable, but the Parcel only carries one Java-serialized copy of the whole
 * object, so every nested value must stay Serializable.
 */
package com.peldeto.mmx.dealers.idealers.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * A dealer (point of sale): identity, address, contact, ratings of its after-sales (APV) and
 * new-vehicle (VN) businesses, and its businesses, opening hours and services.
 */
public class DealerBO implements Serializable, Parcelable {

    private String id;
    private String name;
    private String brand;
    private String type;
    private String culture;
    private String rrdi;
    private String countryId;
    private String codeRa;
    private String faxNumber;
    /**
     * Coordinates and distance are floats, so they keep about seven significant digits; the
     * distance is only stored here and is never computed from latitude and longitude.
     */
    private float latitude;
    private float longitude;
    private float distance;
    private AddressBO address;
    private String phoneNumber;
    private String email;
    private String onlineFormUrl;
    /**
     * A rating only counts when the matching total below is above zero, because
     * isBlockNoteAPVExist and isBlockNoteVNExist test the totals, not these notes.
     */
    private float noteApv;
    private float noteVn;
    private int totalApv;
    private int totalVn;
    private String urlApv;
    private String urlVn;
    private boolean jockey;
    private boolean o2C;
    /**
     * The single business this dealer record represents; a null value answers false to both
     * isDealerAPV and isDealerVN.
     */
    private EnumBusiness business;
    /**
     * These lists must be Serializable implementations with Serializable elements, since
     * writeToParcel serializes them along with the dealer; BusinessBO, OpeningHourBO and
     * ServicesBO all implement Serializable.
     */
    private List<BusinessBO> businesses;
    private List<OpeningHourBO> openingHours;
    private List<ServicesBO> services;

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCodeRa() {
        return codeRa;
    }

    public void setCodeRa(String codeRa) {
        this.codeRa = codeRa;
    }

    public String getFaxNumber() {
        return faxNumber;
    }

    public void setFaxNumber(String faxNumber) {
        this.faxNumber = faxNumber;
    }

    /**
     * @return true when the dealer is the after-sales one
     */
    public boolean isDealerAPV() {
        // Compares enum identity, so a null business or any other constant, such as VO, gives
        // false.
        return business == EnumBusiness.APV;
    }

    /**
     * @return true when the dealer is the new-vehicle one
     */
    public boolean isDealerVN() {
        return business == EnumBusiness.VN;
    }

    /**
     * @return true when after-sales reviews give the dealer a rating
     */
    public boolean isBlockNoteAPVExist() {
        // Zero or a negative total gives false; for example, totalApv = 0 hides the block even
        // when noteApv is 4.5.
        return totalApv > 0;
    }

    /**
     * @return true when new-vehicle reviews give the dealer a rating
     */
    public boolean isBlockNoteVNExist() {
        return totalVn > 0;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getBrand() { return brand; }
    public void setBrand(String brand) { this.brand = brand; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getCulture() { return culture; }
    public void setCulture(String culture) { this.culture = culture; }
    public String getRrdi() { return rrdi; }
    public void setRrdi(String rrdi) { this.rrdi = rrdi; }
    public float getLatitude() { return latitude; }
    public void setLatitude(float latitude) { this.latitude = latitude; }
    public float getLongitude() { return longitude; }
    public void setLongitude(float longitude) { this.longitude = longitude; }
    public float getDistance() { return distance; }
    public void setDistance(float distance) { this.distance = distance; }
    public AddressBO getAddress() { return address; }
    public void setAddress(AddressBO address) { this.address = address; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getOnlineFormUrl() { return onlineFormUrl; }
    public void setOnlineFormUrl(String onlineFormUrl) { this.onlineFormUrl = onlineFormUrl; }
    public float getNoteApv() { return noteApv; }
    public void setNoteApv(float noteApv) { this.noteApv = noteApv; }
    public float getNoteVn() { return noteVn; }
    public void setNoteVn(float noteVn) { this.noteVn = noteVn; }
    public int getTotalApv() { return totalApv; }
    public void setTotalApv(int totalApv) { this.totalApv = totalApv; }
    public int getTotalVn() { return totalVn; }
    public void setTotalVn(int totalVn) { this.totalVn = totalVn; }
    public String getUrlApv() { return urlApv; }
    public void setUrlApv(String urlApv) { this.urlApv = urlApv; }
    public String getUrlVn() { return urlVn; }
    public void setUrlVn(String urlVn) { this.urlVn = urlVn; }
    public boolean isJockey() { return jockey; }
    public void setJockey(boolean jockey) { this.jockey = jockey; }
    public boolean isO2C() { return o2C; }
    public void setO2C(boolean o2C) { this.o2C = o2C; }
    public EnumBusiness getBusiness() { return business; }
    public void setBusiness(EnumBusiness business) { this.business = business; }
    public List<BusinessBO> getBusinesses() { return businesses; }
    public void setBusinesses(List<BusinessBO> businesses) { this.businesses = businesses; }
    public List<OpeningHourBO> getOpeningHours() { return openingHours; }
    public void setOpeningHours(List<OpeningHourBO> openingHours) { this.openingHours = openingHours; }
    public List<ServicesBO> getServices() { return services; }
    public void setServices(List<ServicesBO> services) { this.services = services; }

    // Parcelled through its serialized form (its fields are plain values and serializable lists).
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object graph as one serialized blob, so reading it back gives a new
        // DealerBO, not the same instance.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<DealerBO> CREATOR = new Parcelable.Creator<DealerBO>() {
        @Override
        public DealerBO createFromParcel(Parcel source) {
            // The cast holds because writeToParcel stored this DealerBO itself; a parcel written
            // any other way would throw ClassCastException here.
            return (DealerBO) source.readSerializable();
        }

        @Override
        public DealerBO[] newArray(int size) {
            // Only allocates an array of nulls for the Parcelable framework to fill.
            return new DealerBO[size];
        }
    };
}
