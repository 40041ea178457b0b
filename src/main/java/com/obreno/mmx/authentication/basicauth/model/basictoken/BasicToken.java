package com.obreno.mmx.authentication.basicauth.model.basictoken;

import java.util.Date;

/**
 * The basic (APIC) token saved locally, with the date it was received to tell whether it is still
 * valid.
 */
public class BasicToken {

    private String accessToken;
    private String refreshToken;
    private String scope;
    private String tokenType;
    /**
     * Lifetime in seconds from receivedDate.
     */
    private long expiresIn;
    private Date receivedDate;

    public BasicToken(String accessToken, String refreshToken, String scope, String tokenType, long expiresIn, Date receivedDate) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.scope = scope;
        this.tokenType = tokenType;
        this.expiresIn = expiresIn;
        this.receivedDate = receivedDate;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * True while the token has an access token and its lifetime has not run out.
     */
    public boolean isTokenAvailable() {
        if (accessToken == null || receivedDate == null) {
            return false;
        }
        return new Date().getTime() < receivedDate.getTime() + expiresIn * 1000L;
    }
}
