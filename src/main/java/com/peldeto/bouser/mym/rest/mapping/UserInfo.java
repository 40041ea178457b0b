/*
 * Groups two Gson models of the user account as static nested classes. Profile is read from a
 * response, edited through its setters, and posted back whole by UpdateUserProfileBodyPost.
 * Dealers is read-only and pairs two Dealer entries.
 */
package com.peldeto.bouser.mym.rest.mapping;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson models of the user's account: the profile and the preferred dealers.
 */
public class UserInfo {

    /** The user's profile, as read and as sent back on update. */
    public static class Profile {
        /**
         * Has a setter like most fields, so a profile can be built or changed before being sent
         * back.
         */
        private String id;
        private String email;
        /** The civility code, the name of an EnumUserTitle value (MR, MRS...). */
        @SerializedName("civility")
        private String civilityCode;
        @SerializedName("first_name")
        private String firstName;
        @SerializedName("last_name")
        private String lastName;
        private String address;
        /**
         * Kept as a String, so a code like 01000 keeps its leading zero.
         */
        @SerializedName("zip_code")
        private String zipCode;
        private String city;
        private String country;
        private String phone;
        private String mobile;
        /**
         * No setter, yet Gson writes every non-transient field, so whatever list was read is
         * posted back unchanged when this profile is sent in an update.
         */
        @SerializedName("active_services")
        private List<String> activeServices;
        /**
         * Boxed Integer, null when the key is absent; it has no setter either.
         */
        @SerializedName("only_you_member")
        private Integer onlyYouMember;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getEmail() { return email; }
        public void setEmail(String email) { this.email = email; }
        public String getCivilityCode() { return civilityCode; }
        public void setCivilityCode(String civilityCode) { this.civilityCode = civilityCode; }
        public String getFirstName() { return firstName; }
        public void setFirstName(String firstName) { this.firstName = firstName; }
        public String getLastName() { return lastName; }
        public void setLastName(String lastName) { this.lastName = lastName; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public String getZipCode() { return zipCode; }
        public void setZipCode(String zipCode) { this.zipCode = zipCode; }
        public String getCity() { return city; }
        public void setCity(String city) { this.city = city; }
        public String getCountry() { return country; }
        public void setCountry(String country) { this.country = country; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
        public String getMobile() { return mobile; }
        public void setMobile(String mobile) { this.mobile = mobile; }
        public List<String> getActiveServices() { return activeServices; }
        public Integer getOnlyYouMember() { return onlyYouMember; }
    }

    /** The user's preferred dealers: after-sales (APV) and new vehicles (VN). */
    public static class Dealers {
        /**
         * Each stays null when its key is absent from the JSON.
         */
        private Dealer apv;
        private Dealer vn;

        public Dealer getApv() { return apv; }
        public Dealer getVn() { return vn; }
    }
}
