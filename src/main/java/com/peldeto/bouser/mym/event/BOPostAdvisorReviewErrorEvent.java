package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when a dealer review could not be posted.
 */
public class BOPostAdvisorReviewErrorEvent extends AbstractErrorEvent {

    public BOPostAdvisorReviewErrorEvent() {
    }
}
