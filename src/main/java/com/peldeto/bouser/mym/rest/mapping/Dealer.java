/*
 * Holds one dealer record parsed from JSON, with nested types for its address, position, contact
 * details, ratings, business lines, opening hours and services. Gson matches each field to the
 * JSON key of exactly the same name unless @SerializedName gives another. The field names,
 * including the snake_case and capitalised ones, therefore define the data format, while the
 * getter and setter names can differ freely. The classes only store values: no accessor computes
 * or checks anything. Objects and arrays missing from the data stay null, and missing numbers and
 * booleans stay 0 or false.
 */
package com.peldeto.bouser.mym.rest.mapping;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class Dealer {

    private String culture;
    /**
     * Gson reads the key isCaracRrdvi, the field's own name, even though the setter is
     * setCaracRrdvi; false when absent.
     */
    private boolean isCaracRrdvi;
    /**
     * The snake_case spelling is the JSON key; code reads it through getSiteGeo and setSiteGeo.
     */
    private String site_geo;
    /**
     * Key rrdi, reached through getRRDI and setRRDI.
     */
    private String rrdi;
    private String name;
    /**
     * The JSON key is fax, while the accessors are named getFaxNumber and setFaxNumber.
     */
    private String fax; //fax number
    private boolean jockey;
    /**
     * Kept as plain text and never checked as a URL.
     */
    private String onlineFormUrl;
    private boolean o2c;
    private String type;
    /**
     * Taken from the data and returned by getDistanceFromPoint; nothing here computes it, and it
     * is 0 when the key is missing.
     */
    private float distance;
    /**
     * Phones, Emails, Address, Coordinates and Note stay null when the data has no such object, so
     * a chained call such as getPhones().getPhoneNumber() needs a null check first.
     */
    private Phones phones;
    private Emails emails;
    private Address address;
    private Coordinates coordinates;
    private Note note;
    /**
     * These arrays stay null rather than empty when their key is missing, so callers must check
     * before looping over them.
     */
    private Business[] business;
    /**
     * Key open_hours; each element is an OpeningHours read from capitalised Label and Type keys.
     */
    private OpeningHours[] open_hours;
    private Services[] services;

    public String getCulture() {
        return culture;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    public boolean isCaracRrdvi() {
        return isCaracRrdvi;
    }

    public void setCaracRrdvi(boolean carac_rrdvi) {
        isCaracRrdvi = carac_rrdvi;
    }

    public String getSiteGeo() {
        return site_geo;
    }

    public void setSiteGeo(String site_geo) {
        this.site_geo = site_geo;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFaxNumber() {
        return fax;
    }

    public void setFaxNumber(String fax) {
        this.fax = fax;
    }


    public Coordinates getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }

    public Emails getEmails() {
        return emails;
    }

    public void setEmails(Emails emails) {
        this.emails = emails;
    }

    public boolean isJockey() {
        return jockey;
    }

    public void setJockey(boolean jockey) {
        this.jockey = jockey;
    }

    public String getOnlineFormUrl() {
        return onlineFormUrl;
    }

    public void setOnlineFormUrl(String onlineFormUrl) {
        this.onlineFormUrl = onlineFormUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isO2c() {
        return o2c;
    }

    public void setO2c(boolean o2c) {
        this.o2c = o2c;
    }

    @Override
    public String toString() {
        // Leaves out culture, isCaracRrdvi, jockey, onlineFormUrl, o2c and type; arrays print
        // element by element through Arrays.toString, and a null array or object prints as null.
        return "Dealer{" +
                "site_geo='" + site_geo + '\'' +
                ", rrdi='" + rrdi + '\'' +
                ", name='" + name + '\'' +
                ", phones=" + phones +
                ", fax='" + fax + '\'' +
                ", emails=" + emails +
                ", address=" + address +
                ", coordinates=" + coordinates +
                ", distance=" + distance +
                ", business=" + Arrays.toString(business) +
                ", open_hours=" + Arrays.toString(open_hours) +
                ", note=" + note +
                ", services=" + Arrays.toString(services) +
                '}';
    }

    /**
     * Returns the stored Address itself, so setters called on it change this dealer.
     */
    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Note getNote() {
        return note;
    }

    public void setNote(Note note) {
        this.note = note;
    }

    public Phones getPhones() {
        return phones;
    }

    public void setPhones(Phones phones) {
        this.phones = phones;
    }

    /**
     * Named as a list but returns the stored array itself, so writing into it changes this
     * dealer's data.
     */
    public Business[] getBusinessList() {
        return business;
    }

    public void setBusinessList(Business[] business) {
        this.business = business;
    }

    public OpeningHours[] getOpeningHoursList() {
        return open_hours;
    }

    public void setOpeningHoursList(OpeningHours[] open_hours) {
        this.open_hours = open_hours;
    }

    public Services[] getServicesList() {
        return services;
    }

    public void setServicesList(Services[] services) {
        this.services = services;
    }

    public float getDistanceFromPoint() {
        return distance;
    }

    public void setDistanceFromPoint(float distance) {
        this.distance = distance;
    }

    public String getRRDI() {
        return rrdi;
    }

    public void setRRDI(String rrdi) {
        this.rrdi = rrdi;
    }

    //classes pour le parsing JSON

    public static class Address {
        private String address1;
        private String address2;
        private String address3;
        private String department;
        private String city;
        private String region;
        /**
         * Key zip_code, read through getZipCode and kept as text.
         */
        private String zip_code;
        private String country;

        @Override
        public String toString() {
            return "Address{" +
                    "address1='" + address1 + '\'' +
                    ", address2='" + address2 + '\'' +
                    ", address3='" + address3 + '\'' +
                    ", department='" + department + '\'' +
                    ", city='" + city + '\'' +
                    ", region='" + region + '\'' +
                    ", zip_code='" + zip_code + '\'' +
                    ", country='" + country + '\'' +
                    '}';
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public String getLine1() {
            return address1;
        }

        public void setLine1(String line1) {
            this.address1 = line1;
        }

        public String getLine2() {
            return address2;
        }

        public void setLine2(String line2) {
            this.address2 = line2;
        }

        public String getLine3() {
            return address3;
        }

        public void setLine3(String line3) {
            this.address3 = line3;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getZipCode() {
            return zip_code;
        }

        public void setZipCode(String zip_code) {
            this.zip_code = zip_code;
        }
    }

    public static class Coordinates {
        /**
         * A float keeps about seven significant digits, so coordinates with more digits lose the
         * extra ones; both stay 0 when absent, which looks the same as a real point at 0, 0.
         */
        private float latitude;
        private float longitude;

        public float getLatitude() {
            return latitude;
        }

        public void setLatitude(float latitude) {
            this.latitude = latitude;
        }

        public float getLongitude() {
            return longitude;
        }

        public void setLongitude(float longitude) {
            this.longitude = longitude;
        }

        @Override
        public String toString() {
            return "Coordinates{" +
                    "latitude=" + latitude +
                    ", longitude=" + longitude +
                    '}';
        }
    }

    public static class Emails {
        /**
         * Holds one address despite the plural class name; the key is Email with a capital E,
         * matching the field.
         */
        private String Email;

        public String getEmail() {
            return Email;
        }

        public void setEmail(String email) {
            this.Email = email;
        }

        @Override
        public String toString() {
            return "Emails{" +
                    "Email='" + Email + '\'' +
                    '}';
        }
    }

    public static class Phones {
        /**
         * One number only, under the key PhoneNumber, capitalised like the field.
         */
        private String PhoneNumber;

        public String getPhoneNumber() {
            return PhoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.PhoneNumber = phoneNumber;
        }

        @Override
        public String toString() {
            return "Phones{" +
                    "PhoneNumber='" + PhoneNumber + '\'' +
                    '}';
        }
    }

    public static class Note {
        private NoteDetails apv;
        private NoteDetails vn;
        @SerializedName("url_apv")
        private String urlApv;
        @SerializedName("url_vn")
        private String urlVn;
        @SerializedName("url_home")
        private String urlHome;

        @Override
        public String toString() {
            return "Note{" +
                    "apv=" + apv +
                    ", vn=" + vn +
                    ", url_apv='" + urlApv + '\'' +
                    ", url_vn='" + urlVn + '\'' +
                    ", url_home='" + urlHome + '\'' +
                    '}';
        }

        public NoteDetails getApv() {
            return apv;
        }

        public void setApv(NoteDetails apv) {
            this.apv = apv;
        }

        public NoteDetails getVn() {
            return vn;
        }

        public void setVn(NoteDetails vn) {
            this.vn = vn;
        }

        public String getUrlApv() {
            return urlApv;
        }

        public void setUrlApv(String urlApv) {
            this.urlApv = urlApv;
        }

        public String getUrlHome() {
            return urlHome;
        }

        public void setUrlHome(String urlHome) {
            this.urlHome = urlHome;
        }

        public String getUrlVn() {
            return urlVn;
        }

        public void setUrlVn(String urlVn) {
            this.urlVn = urlVn;
        }
    }

    public static class NoteDetails {
        /**
         * Both default to 0 when absent, so a missing note and a note of 0 look alike.
         */
        private float note;
        private int total;

        @Override
        public String toString() {
            return "NoteDetails{" +
                    "note=" + note +
                    ", total=" + total +
                    '}';
        }

        public float getNote() {
            return note;
        }

        public void setNote(float note) {
            this.note = note;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    public static class Business {
        /**
         * code, label and type come from keys of the same names; nothing checks type against a
         * fixed set.
         */
        private String code;
        private String label;
        private String type;

        @Override
        public String toString() {
            return "Business{" +
                    "code='" + code + '\'' +
                    ", label='" + label + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    public static class OpeningHours {
        /**
         * Capitalised because Gson matches them to JSON keys with this exact spelling; renaming
         * them to lower case would leave both null after parsing.
         */
        private String Label;
        private String Type;

        public String getLabel() {
            return Label;
        }

        public void setLabel(String label) {
            this.Label = label;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            this.Type = type;
        }

        @Override
        public String toString() {
            // Uses square brackets, unlike the brace format of the other toString methods here.
            return "OpeningHours [Label=" + Label + ", Type=" + Type + "]";
        }
    }

    public static class Services {
        private String code;
        private String label;
        /**
         * A service's opening hours arrive as one string under opening_hours, unlike the
         * dealer-level open_hours array.
         */
        @SerializedName("opening_hours")
        private String openingHours;

        @Override
        public String toString() {
            return "Services{" +
                    "code='" + code + '\'' +
                    ", label='" + label + '\'' +
                    ", openingHours='" + openingHours + '\'' +
                    '}';
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getOpeningHours() {
            return openingHours;
        }

        public void setOpeningHours(String openingHours) {
            this.openingHours = openingHours;
        }
    }
}
