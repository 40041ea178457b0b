package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when the head unit white list is loaded.
 */
public class BOCeaWhitelistSuccessEvent extends AbstractEvent {

    public BOCeaWhitelistSuccessEvent() {
    }
}
