package com.peldeto.bouser.mym.maps.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

public class GeoCodeMapApiSuccessEvent extends AbstractEvent {
}
