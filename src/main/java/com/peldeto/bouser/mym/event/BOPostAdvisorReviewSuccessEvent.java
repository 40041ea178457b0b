package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when a dealer review is posted.
 */
public class BOPostAdvisorReviewSuccessEvent extends AbstractEvent {

    public BOPostAdvisorReviewSuccessEvent() {
    }
}
