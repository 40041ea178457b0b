/*
 * Models one user as a mutable, serializable bean holding profile, balance, segment, tag and
 * journey data, and converts it to and from JSON and plain maps. Data comes in through
 * updateWithJSONObject (used by the JSON constructor and by APMUsers), through userFromHashMap, or
 * through the setters. It goes out through toJSONObject, which adds to the parent's JSON and
 * leaves out null fields. updateWithUser backs both the copy constructor and copy(). The birthdate
 * is written as a millisecond timestamp but read back only from a dd/MM/yyyy string.
 */
package com.evrara.apmservices.model;

import com.evrara.apmservices.model.abs.APMModel;
import com.evrara.apmservices.model.user_journey.APMUserJourney;
import com.evrara.apmservices.sdk.APMSdk;
import com.evrara.apmservices.utils.APMReactUtils;
import com.evrara.apmservices.utils.APMServicesDataUtils;
import com.evrara.apmservices.utils.APMServicesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * equals compares every field except userJourney, and toString prints the token and password as
 * *** instead of their values.
 */
public class APMUser extends APMModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userToken = null;
    /**
     * isAdmin starts at false and the numeric fields start at -1. userFromHashMap can replace any
     * of them with null, which is why the JSON reader and writer check for null before using them.
     */
    private Boolean isAdmin = false;
    private Integer userBalance = -1;
    private Integer userObsoleteBalance = -1;
    private Integer totalEarn = -1;
    private Integer status = -1;
    private Date birthDate = null;
    private String email = null;
    private String password = null;
    private String firstName = null;
    private Integer gender = -1;
    private String lastName = null;
    private String mobileNumber = null;
    private String town = null;
    private String facebookID = null;
    private String partnerClientID = null;
    /**
     * Raw map of segments. updateWithJSONObject fills it by parsing a JSON-encoded string, and
     * isSameSegments compares it.
     */
    private HashMap segments = null;
    private String loyaltyId = null;
    /**
     * Holds whatever the setter receives, or the map that updateWithJSONObject builds from a JSON
     * object.
     */
    private Object customParams = null;
    private APMUserJourney userJourney = null;
    private ArrayList<String> acquiredTags = null;

    public APMUser() {
    }

    /**
     * Starts from the field defaults, then copies from apmUser. A null argument leaves a user with
     * only the defaults.
     */
    public APMUser(APMUser apmUser) {
        this();
        this.updateWithUser(apmUser);
    }

    /**
     * A null json leaves every field at its default, because updateWithJSONObject does nothing in
     * that case.
     */
    public APMUser(JSONObject json) {
        this();
        this.updateWithJSONObject(json);
    }

    /**
     * Returns null only for a null map. Otherwise every key is read with a direct cast, using the
     * same key spellings as toJSONObject, such as fbID and loyaltyID.
     */
    public static APMUser userFromHashMap(HashMap hashMap) {
        APMUser user = null;

        if (hashMap != null) {
            try {
                user = new APMUser();
                // An absent key sets the field to null, which replaces defaults such as -1 and
                // false.
                user.userToken = (String) hashMap.get("userToken");
                user.isAdmin = (Boolean) hashMap.get("isAdmin");
                user.userBalance = (Integer) hashMap.get("userBalance");
                user.userObsoleteBalance = (Integer) hashMap.get("userObsoleteBalance");
                user.totalEarn = (Integer) hashMap.get("totalEarn");
                user.status = (Integer) hashMap.get("status");
                user.birthDate = (Date) hashMap.get("birthdate");
                user.email = (String) hashMap.get("email");
                user.password = (String) hashMap.get("password");
                user.firstName = (String) hashMap.get("firstName");
                user.gender = (Integer) hashMap.get("gender");
                user.lastName = (String) hashMap.get("lastName");
                user.mobileNumber = (String) hashMap.get("mobileNumber");
                user.town = (String) hashMap.get("town");
                user.facebookID = (String) hashMap.get("fbID");
                user.partnerClientID = (String) hashMap.get("partnerClientID");
                // The journey is converted map to JSON to APMUserJourney, and is set only when
                // both the map and its converted JSON are non-null.
                HashMap segments = (HashMap) hashMap.get("segments");
                if (segments != null) {
                    user.segments = segments;
                }
                user.loyaltyId = (String) hashMap.get("loyaltyID");
                user.customParams = hashMap.get("customParams");
                HashMap u = (HashMap) hashMap.get("userJourney");
                if (u != null) {
                    JSONObject json = APMServicesUtils.jsonFromHashMap(u);
                    if (json != null) {
                        user.userJourney = new APMUserJourney(json);
                    }
                }
                user.acquiredTags = (ArrayList<String>) hashMap.get("acquiredTags");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return user;
    }

    /**
     * Built through the copy constructor, so the date, segments, tags and journey are copied,
     * while customParams and the strings are shared.
     */
    public APMUser copy() {
        return new APMUser(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        APMUser apmUser = (APMUser) obj;
        // userJourney is left out, so two users that differ only in their journey compare as
        // equal.
        return (APMServicesUtils.equals(this.userToken, apmUser.userToken) && APMServicesUtils.equals(this.isAdmin, apmUser.isAdmin) && APMServicesUtils.equals(this.userBalance, apmUser.userBalance) && APMServicesUtils.equals(this.userObsoleteBalance, apmUser.userObsoleteBalance) && APMServicesUtils.equals(this.totalEarn, apmUser.totalEarn) && APMServicesUtils.equals(this.status, apmUser.status) && APMServicesUtils.equals(this.birthDate, apmUser.birthDate) && APMServicesUtils.equals(this.email, apmUser.email) && APMServicesUtils.equals(this.password, apmUser.password) && APMServicesUtils.equals(this.firstName, apmUser.firstName) && APMServicesUtils.equals(this.gender, apmUser.gender) && APMServicesUtils.equals(this.lastName, apmUser.lastName) && APMServicesUtils.equals(this.mobileNumber, apmUser.mobileNumber) && APMServicesUtils.equals(this.town, apmUser.town) && APMServicesUtils.equals(this.facebookID, apmUser.facebookID) && APMServicesUtils.equals(this.partnerClientID, apmUser.partnerClientID) && APMServicesUtils.equals(this.segments, apmUser.segments) && APMServicesUtils.equals(this.loyaltyId, apmUser.loyaltyId) && APMServicesUtils.equals(this.customParams, apmUser.customParams) && APMServicesUtils.equals(this.acquiredTags, apmUser.acquiredTags));
    }

    public ArrayList<String> getAcquiredTags() {
        return this.acquiredTags;
    }

    public Date getBirthDate() {
        return this.birthDate;
    }

    /**
     * Formats with the dd/MM/yyyy pattern, the same one that setBirthDateString parses.
     */
    public String getBirthDateString() {
        if (this.birthDate != null) {
            return APMServicesUtils.dateToString(this.birthDate, "dd/MM/yyyy");
        }
        return null;
    }

    public Object getCustomParams() {
        return this.customParams;
    }

    public String getEmail() {
        return this.email;
    }

    public String getFacebookID() {
        return this.facebookID;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public Integer getGender() {
        return this.gender;
    }

    /**
     * Gives the decimal text of the code, so the default -1 becomes "-1" and only a null gender
     * returns null.
     */
    public String getGenderString() {
        if (this.gender != null) {
            return "" + this.gender;
        }
        return null;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getLoyaltyId() {
        return this.loyaltyId;
    }

    public String getMobileNumber() {
        return this.mobileNumber;
    }

    public String getPartnerClientID() {
        return this.partnerClientID;
    }

    public String getPassword() {
        return this.password;
    }

    public HashMap getSegments() {
        return this.segments;
    }

    public Integer getStatus() {
        return this.status;
    }

    public Integer getTotalEarn() {
        return this.totalEarn;
    }

    public String getTown() {
        return this.town;
    }

    public Integer getUserBalance() {
        return this.userBalance;
    }

    public APMUserJourney getUserJourney() {
        return this.userJourney;
    }

    public Integer getUserObsoleteBalance() {
        return this.userObsoleteBalance;
    }

    public String getUserToken() {
        return this.userToken;
    }

    public Boolean isAdmin() {
        return this.isAdmin;
    }

    /**
     * True only for a non-null, non-empty token. For example, null and "" both give false, and
     * "abc" gives true.
     */
    public boolean isConnected() {
        return (this.userToken == null || this.userToken.equals("")) ? false : true;
    }

    public boolean isSameSegments(HashMap hashMap) {
        boolean same;
        // Two null maps count as the same, and two non-null maps are compared with equals.
        // Example: stored null against an empty map makes both clauses true, so the result is
        // false.
        if ((this.segments == null || hashMap == null || !this.segments.equals(hashMap)) && (this.segments != null || hashMap != null)) {
            same = false;
        } else {
            same = true;
        }
        APMServicesUtils.debugLog(same ? "SAME segments" : "NOT same segments");
        return same;
    }

    public void setAcquiredTags(ArrayList<String> arrayList) {
        this.acquiredTags = arrayList;
    }

    public void setBirthDate(Date date) {
        this.birthDate = date;
    }

    /**
     * The string is parsed with the dd/MM/yyyy pattern that getBirthDateString uses, so the
     * getter's output can be passed back in.
     */
    public void setBirthDateString(String str) {
        this.birthDate = APMServicesUtils.stringToDate(str, "dd/MM/yyyy");
    }

    public void setCustomParams(Object obj) {
        this.customParams = obj;
    }

    public void setEmail(String str) {
        this.email = str;
    }

    public void setFacebookID(String str) {
        this.facebookID = str;
    }

    public void setFirstName(String str) {
        this.firstName = str;
    }

    public void setGender(Integer num) {
        this.gender = num;
    }

    /**
     * A null string leaves gender unchanged. A non-numeric string such as "x" throws
     * NumberFormatException from parseInt, and this method does not catch it.
     */
    public void setGenderString(String str) {
        if (str != null) {
            this.gender = Integer.valueOf(Integer.parseInt(str));
        }
    }

    public void setIsAdmin(Boolean bool) {
        this.isAdmin = bool;
    }

    public void setLastName(String str) {
        this.lastName = str;
    }

    public void setLoyaltyId(String str) {
        this.loyaltyId = str;
    }

    public void setMobileNumber(String str) {
        this.mobileNumber = str;
    }

    public void setPartnerClientID(String str) {
        this.partnerClientID = str;
    }

    public void setPassword(String str) {
        this.password = str;
    }

    public void setSegments(HashMap hashMap) {
        this.segments = hashMap;
    }

    public void setStatus(Integer num) {
        this.status = num;
    }

    public void setTotalEarn(Integer num) {
        this.totalEarn = num;
    }

    public void setTown(String str) {
        this.town = str;
    }

    public void setUserBalance(Integer num) {
        this.userBalance = num;
    }

    public void setUserJourney(APMUserJourney userJourney) {
        this.userJourney = userJourney;
    }

    public void setUserObsoleteBalance(Integer num) {
        this.userObsoleteBalance = num;
    }

    public void setUserToken(String str) {
        this.userToken = str;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // Starts from the parent's JSON and adds only the non-null fields, so a null field writes
        // no key at all instead of a JSON null.
        JSONObject json = super.toJSONObject();
        if (this.userToken != null) {
            json.put("userToken", this.userToken);
        }
        if (this.isAdmin != null) {
            json.put("isAdmin", this.isAdmin);
        }
        if (this.userBalance != null) {
            json.put("userBalance", this.userBalance);
        }
        if (this.userObsoleteBalance != null) {
            json.put("userObsoleteBalance", this.userObsoleteBalance);
        }
        if (this.totalEarn != null) {
            json.put("totalEarn", this.totalEarn);
        }
        if (this.status != null) {
            json.put("status", this.status);
        }
        if (this.birthDate != null) {
            // Written as a millisecond timestamp, but updateWithJSONObject accepts only a String
            // here, so a number read back clears birthDate.
            json.put("birthdate", APMReactUtils.timestampMilliSecondsFromDate(this.birthDate));
        }
        if (this.email != null) {
            json.put("email", this.email);
        }
        if (this.password != null) {
            json.put("password", this.password);
        }
        if (this.firstName != null) {
            json.put("firstName", this.firstName);
        }
        if (this.gender != null) {
            json.put("gender", this.gender);
        }
        if (this.lastName != null) {
            json.put("lastName", this.lastName);
        }
        if (this.mobileNumber != null) {
            json.put("mobileNumber", this.mobileNumber);
        }
        if (this.town != null) {
            json.put("town", this.town);
        }
        if (this.facebookID != null) {
            json.put("fbID", this.facebookID);
        }
        if (this.partnerClientID != null) {
            json.put("partnerClientID", this.partnerClientID);
        }
        if (this.segments != null) {
            // The map is put as is, while updateWithJSONObject reads segments only as a
            // JSON-encoded string.
            json.put("segments", this.segments);
        }
        if (this.loyaltyId != null) {
            json.put("loyaltyID", this.loyaltyId);
        }
        if (this.customParams != null) {
            json.put("customParams", this.customParams);
        }
        if (this.userJourney != null) {
            json.put("userJourney", this.userJourney.toJSONObject());
        }
        if (this.acquiredTags != null) {
            json.put("acquiredTags", APMReactUtils.toJSONArray(this.acquiredTags));
        }
        return json;
    }

    @Override
    public String toString() {
        // userToken and password are always printed as *** so that log output does not show them.
        return "APMUser{" + super.toString() + ", userToken='***', isAdmin=" + this.isAdmin + ", userBalance=" + this.userBalance + ", userObsoleteBalance=" + this.userObsoleteBalance + ", totalEarn=" + this.totalEarn + ", status=" + this.status + ", birthDate=" + this.birthDate + ", email='" + this.email + "', password='***', firstName='" + this.firstName + "', gender=" + this.gender + ", lastName='" + this.lastName + "', mobileNumber='" + this.mobileNumber + "', town='" + this.town + "', facebookID='" + this.facebookID + "', partnerClientID='" + this.partnerClientID + "', segments=" + this.segments + ", loyaltyId='" + this.loyaltyId + "', customParams=" + this.customParams + ", userJourney=" + this.userJourney + ", acquiredTags=" + this.acquiredTags + '}';
    }

    /**
     * A null json does nothing. Most string fields pass their current value as the default
     * argument. password is never read here, so it keeps its value.
     */
    public void updateWithJSONObject(JSONObject json) {
        if (json != null) {
            String userTokenValue = APMServicesDataUtils.stringForKey(json, "userToken", this.userToken);
            this.userToken = userTokenValue;
            Boolean isAdminValue = APMServicesDataUtils.boolForKey(json, "isAdmin",

                    this.isAdmin != null ? this.isAdmin : false);
            this.isAdmin = isAdminValue;
            // A null isAdmin, userBalance or status (a user built from a map without that key)
            // falls back to the field's default, false or -1.
            Integer userBalanceValue = APMServicesDataUtils.integerForKey(json, "userBalance",

                    this.userBalance != null ? this.userBalance : -1);
            this.userBalance = userBalanceValue;
            // These two pass -1 rather than the current value, unlike userBalance and status.
            Integer obsoleteBalanceValue = APMServicesDataUtils.integerForKey(json, "userObsoleteBalance", -1);
            this.userObsoleteBalance = obsoleteBalanceValue;
            Integer totalEarnValue = APMServicesDataUtils.integerForKey(json, "totalEarn", -1);
            this.totalEarn = totalEarnValue;
            Integer statusValue = APMServicesDataUtils.integerForKey(json, "status",

                    this.status != null ? this.status : -1);
            this.status = statusValue;
            // Only a String value is parsed as dd/MM/yyyy. An absent key or any other type, such
            // as a number, sets birthDate to null.
            Object birthDateValue = APMServicesDataUtils.objectForKey(json, "birthdate", null);
            if (birthDateValue != null && (birthDateValue instanceof String)) {
                setBirthDateString((String) birthDateValue);
            } else {
                this.birthDate = null;
            }
            String emailValue = APMServicesDataUtils.stringForKey(json, "email",

                    this.email);
            this.email = emailValue;
            String firstNameValue = APMServicesDataUtils.stringForKey(json, "firstName",

                    this.firstName);
            this.firstName = firstNameValue;
            // A String such as "2" sets gender to 2. A number or an absent key resets it to -1,
            // and a non-numeric string throws from setGenderString outside any try.
            Object genderValue = APMServicesDataUtils.objectForKey(json, "gender", null);
            if (genderValue != null && (genderValue instanceof String)) {
                setGenderString((String) genderValue);
            } else {
                this.gender = -1;
            }
            String lastNameValue = APMServicesDataUtils.stringForKey(json, "lastName",

                    this.lastName);
            this.lastName = lastNameValue;
            String mobileNumberValue = APMServicesDataUtils.stringForKey(json, "mobileNumber",

                    this.mobileNumber);
            this.mobileNumber = mobileNumberValue;
            String townValue = APMServicesDataUtils.stringForKey(json, "town",

                    this.town);
            this.town = townValue;
            String facebookIdValue = APMServicesDataUtils.stringForKey(json, "fbID",

                    this.facebookID);
            this.facebookID = facebookIdValue;
            String partnerClientIdValue = APMServicesDataUtils.stringForKey(json, "partnerClientID",

                    this.partnerClientID);
            this.partnerClientID = partnerClientIdValue;
            // Segments are replaced only when the key is present and its string is non-empty. If
            // parsing fails, the stack trace is printed and the old segments are kept.
            if (json.has("segments")) {
                try {
                    // segments arrive as a JSON-encoded string
                    String segmentsString = APMServicesDataUtils.stringForKey(json, "segments", null);
                    if (segmentsString != null && !segmentsString.equals("")) {
                        this.segments = APMServicesUtils.jsonToMap(new JSONObject(segmentsString));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String loyaltyIdValue = APMServicesDataUtils.stringForKey(json, "loyaltyID",

                    this.loyaltyId);
            this.loyaltyId = loyaltyIdValue;
            // A value that is not a JSONObject fails the cast inside the try, so customParams
            // keeps its old value.
            if (json.has("customParams")) {
                try {
                    JSONObject customParamsJson = (JSONObject) APMServicesDataUtils.objectForKey(json, "customParams", null);
                    if (customParamsJson != null) {
                        this.customParams = APMServicesUtils.jsonToMap(customParamsJson);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // When the SDK-wide flag disables the user journey, any existing journey is kept
            // untouched. Otherwise it is replaced only when a JSON object is present.
            if (!APMSdk.isUserJourneyDisabled) {
                JSONObject userJourneyJson = (JSONObject) APMServicesDataUtils.objectForKey(json, "userJourney", null);
                if (userJourneyJson != null) {
                    this.userJourney = new APMUserJourney(userJourneyJson);
                }
            }
            // Reads a list of String elements, passing the current list as the default argument.
            ArrayList<String> arrayList = (ArrayList) APMServicesDataUtils.arrayForKey(json, "acquiredTags",
                    this.acquiredTags, String.class);
            this.acquiredTags = arrayList;
        }
    }

    /**
     * A null apmUser does nothing. Scalar fields and strings are always overwritten, even with
     * null.
     */
    public void updateWithUser(APMUser apmUser) {
        if (apmUser != null) {
            this.userToken = apmUser.userToken;
            this.isAdmin = apmUser.isAdmin;
            this.userBalance = apmUser.userBalance;
            this.userObsoleteBalance = apmUser.userObsoleteBalance;
            this.totalEarn = apmUser.totalEarn;
            this.status = apmUser.status;
            // The date, segments, journey and tags are copied only when the source has them. A
            // null in the source leaves this user's own value in place, so an update does not
            // clear them. The HashMap and ArrayList clones are shallow.
            if (apmUser.birthDate != null) {
                this.birthDate = (Date) apmUser.birthDate.clone();
            }
            this.email = apmUser.email;
            this.password = apmUser.password;
            this.firstName = apmUser.firstName;
            this.gender = apmUser.gender;
            this.lastName = apmUser.lastName;
            this.mobileNumber = apmUser.mobileNumber;
            this.town = apmUser.town;
            this.facebookID = apmUser.facebookID;
            this.partnerClientID = apmUser.partnerClientID;
            if (apmUser.segments != null) {
                this.segments = (HashMap) apmUser.segments.clone();
            }
            this.loyaltyId = apmUser.loyaltyId;
            // customParams is shared by reference, so changes to a map held there show in both
            // users.
            this.customParams = apmUser.customParams;
            if (apmUser.userJourney != null) {
                this.userJourney = apmUser.userJourney.copy();
            }
            if (apmUser.acquiredTags != null) {
                this.acquiredTags = (ArrayList) apmUser.acquiredTags.clone();
            }
        }
    }
}
