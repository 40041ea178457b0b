package com.peldeto.bouser.mym.rest.logsincident.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

public class BOCreateLogIncidentErrorEvent extends AbstractErrorEvent {
}
