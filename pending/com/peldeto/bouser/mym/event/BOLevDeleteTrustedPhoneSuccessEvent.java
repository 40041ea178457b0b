package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

public class BOLevDeleteTrustedPhoneSuccessEvent extends AbstractEvent {
}
