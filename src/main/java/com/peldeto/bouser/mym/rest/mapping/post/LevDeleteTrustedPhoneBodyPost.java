package com.peldeto.bouser.mym.rest.mapping.post;

import com.google.gson.annotations.SerializedName;

/**
 * Body of removing a trusted phone number from a car's remote access.
 */
public class LevDeleteTrustedPhoneBodyPost extends BaseBodyPost {
    @SerializedName("trusted_number")
    private final String trustedNumber;

    @SerializedName("car_web_id")
    private final String carWebId;

    public LevDeleteTrustedPhoneBodyPost(String token, String siteCode, String trustedNumber, String carWebId) {
        super(token, siteCode);
        this.trustedNumber = trustedNumber;
        this.carWebId = carWebId;
    }
}
