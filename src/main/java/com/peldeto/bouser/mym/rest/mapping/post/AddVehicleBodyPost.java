package com.peldeto.bouser.mym.rest.mapping.post;

import com.google.gson.annotations.SerializedName;
import java.util.Date;

/**
 * Body of adding a vehicle to the account: its VIN, mileage and first registration date.
 */
public class AddVehicleBodyPost extends BaseBodyPost {
    @SerializedName("vin")
    private final String vin;

    @SerializedName("mileage")
    private final long mileage;

    /** Epoch seconds, as the back office sends dates; null when not known. */
    @SerializedName("registration_date")
    private final Long registrationDate;

    public AddVehicleBodyPost(String token, String siteCode, String vin, long mileage, Date registrationDate) {
        super(token, siteCode);
        this.vin = vin;
        this.mileage = mileage;
        this.registrationDate = registrationDate != null ? registrationDate.getTime() / 1000L : null;
    }
}
