package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when no captcha could be received.
 */
public class UserGetCaptchaErrorEvent extends AbstractErrorEvent {

    public UserGetCaptchaErrorEvent() {
    }
}
