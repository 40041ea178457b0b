/*
 * Gson fills these fields from the token service's JSON answer by the snake_case keys named in the
 * annotations, and the getters only hand the values on.
 */
package com.obreno.mmx.authentication.basicauth.response.basictoken;

import com.google.gson.annotations.SerializedName;

/**
 * The OAuth2 token answer of the basic token service.
 */
public class BasicTokenResponse {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("scope")
    private String scope;
    @SerializedName("token_type")
    private String tokenType;
    /**
     * Seconds of validity. Because the field is a primitive long, a missing key leaves it at 0.
     */
    @SerializedName("expires_in")
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getScope() {
        return scope;
    }

    public String getTokenType() {
        return tokenType;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
