package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the trusted phone of an electric car could not be deleted.
 */
public class BOLevDeleteTrustedPhoneErrorEvent extends AbstractErrorEvent {

    public BOLevDeleteTrustedPhoneErrorEvent() {
    }
}
