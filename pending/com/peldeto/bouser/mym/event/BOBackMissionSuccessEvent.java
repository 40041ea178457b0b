package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

public class BOBackMissionSuccessEvent extends AbstractEvent {
}
