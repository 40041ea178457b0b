package com.peldeto.bouser.mym.rest.mapping.post;

import com.google.gson.annotations.SerializedName;

/**
 * Body every authenticated back-office request starts from: the user's token and the site code
 * of the country's back office.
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

    public String getToken() {
        return token;
    }

    public String getSiteCode() {
        return siteCode;
    }
}
