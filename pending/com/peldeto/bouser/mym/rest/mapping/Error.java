package com.peldeto.bouser.mym.rest.mapping;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

public class Error extends AbstractErrorEvent {


}
