package com.peldeto.bouser.mym.rest.logsincident.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

public class BOCreateLogIncidentSuccessEvent extends AbstractEvent {
}
