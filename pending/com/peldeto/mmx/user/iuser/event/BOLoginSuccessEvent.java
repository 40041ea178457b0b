package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

public class BOLoginSuccessEvent extends AbstractEvent {
}
