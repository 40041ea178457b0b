package com.obreno.mmx.authentication.basicauth.response.yestoken;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of the YES token service.
 */
public class YesTokenResponse {

    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
