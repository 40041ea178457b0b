package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when no captcha could be received.
 */
public class BOGetCaptchaErrorEvent extends AbstractErrorEvent {

    public BOGetCaptchaErrorEvent() {
    }
}
