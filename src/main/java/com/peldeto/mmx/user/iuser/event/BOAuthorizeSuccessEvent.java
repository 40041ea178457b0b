/*
 * Success event of an authorization. The constructor fixes the access token, the refresh token and
 * the user email, and since there are no setters none of them can change afterwards.
 */
package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when the back office authorizes the user; carries the access token.
 */
public class BOAuthorizeSuccessEvent extends AbstractEvent {

    private String accessToken;

    private String refreshToken;

    private String userEmail;

    /**
     * Arguments are taken as access token, then refresh token, then email; swapping the two tokens
     * still compiles.
     */
    public BOAuthorizeSuccessEvent(String accessToken, String refreshToken, String userEmail) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.userEmail = userEmail;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
