package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

public class BOMailActivationErrorEvent extends AbstractErrorEvent {
}
