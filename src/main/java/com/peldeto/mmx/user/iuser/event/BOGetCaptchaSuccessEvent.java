/*
 * Success event of a captcha request, holding the captcha ID and URL exactly as given. Both are
 * set once in the constructor and are only read afterwards.
 */
package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when a captcha is received.
 */
public class BOGetCaptchaSuccessEvent extends AbstractEvent {

    private String captchaID;

    private String captchaURL;

    public BOGetCaptchaSuccessEvent(String captchaID, String captchaURL) {
        this.captchaID = captchaID;
        this.captchaURL = captchaURL;
    }

    public String getCaptchaID() {
        return captchaID;
    }

    public String getCaptchaURL() {
        return captchaURL;
    }
}
