/*
 * Success event of a login, carrying the access and refresh tokens in that constructor order.
 * Unlike the authorization success event, it holds no user email.
 */
package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when the user is logged in; carries the access token.
 */
public class BOLoginSuccessEvent extends AbstractEvent {

    private String accessToken;

    private String refreshToken;

    public BOLoginSuccessEvent(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
