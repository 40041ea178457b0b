package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the back office refuses the client certificate of the application.
 */
public class BOCertificateExpiredErrorEvent extends AbstractErrorEvent {

    public BOCertificateExpiredErrorEvent() {
    }
}
