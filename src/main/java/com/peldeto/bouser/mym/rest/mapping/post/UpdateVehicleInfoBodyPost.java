package com.peldeto.bouser.mym.rest.mapping.post;

import com.google.gson.annotations.SerializedName;
import com.peldeto.bouser.mym.bo.SendingCarData;

/**
 * Body of the vehicle data update: the data read from the car.
 */
public class UpdateVehicleInfoBodyPost extends BaseBodyPost {
    @SerializedName("car_data")
    private final SendingCarData carData;

    public UpdateVehicleInfoBodyPost(String token, String siteCode, SendingCarData carData) {
        super(token, siteCode);
        this.carData = carData;
    }
}
