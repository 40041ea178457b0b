package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

public class AuthenticationFailedEvent extends AbstractErrorEvent {
}
