package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

public class BOCheckOfferErrorEvent extends AbstractErrorEvent {
}
