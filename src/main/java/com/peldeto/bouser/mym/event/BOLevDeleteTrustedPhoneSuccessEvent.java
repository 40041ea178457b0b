package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when the trusted phone of an electric car is deleted; success is the answer of the back office.
 */
public class BOLevDeleteTrustedPhoneSuccessEvent extends AbstractEvent {

    private Boolean success;

    public BOLevDeleteTrustedPhoneSuccessEvent(Boolean success) {
        this.success = success;
    }

    public Boolean getSuccess() {
        return success;
    }
}
