package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the configuration of dealer reviews could not be loaded.
 */
public class BOGetAdvisorReviewConfigurationErrorEvent extends AbstractErrorEvent {

    public BOGetAdvisorReviewConfigurationErrorEvent() {
    }
}
