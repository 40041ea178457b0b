package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the back office no longer accepts this version of the application.
 */
public class BOApiIncompatible extends AbstractErrorEvent {

    public BOApiIncompatible() {
    }
}
