package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

public class UserGetCaptchaSuccessEvent extends AbstractEvent {
}
