package com.peldeto.carprotocol.bta.rest.post;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the BTA service calls: the user's token and the site code.
 */
public class BaseBodyPost {

    @SerializedName("token")
    private final String token;

    @SerializedName("site_code")
    private final String siteCode;

    public BaseBodyPost(String token, String siteCode) {
        this.token = token;
        this.siteCode = siteCode;
    }
}
