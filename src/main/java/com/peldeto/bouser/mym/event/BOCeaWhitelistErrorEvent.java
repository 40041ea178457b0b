package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the head unit white list could not be loaded.
 */
public class BOCeaWhitelistErrorEvent extends AbstractErrorEvent {

    public BOCeaWhitelistErrorEvent() {
    }
}
