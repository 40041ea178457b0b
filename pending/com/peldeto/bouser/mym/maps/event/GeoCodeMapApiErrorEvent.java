package com.peldeto.bouser.mym.maps.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

public class GeoCodeMapApiErrorEvent extends AbstractErrorEvent {
}
